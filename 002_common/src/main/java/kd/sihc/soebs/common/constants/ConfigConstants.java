/*
 * Holds string keys for system-configuration settings, form numbers and plugin ids, plus the two
 * dictionary values for the exemption scope, all as compile-time constants.
 */
package kd.sihc.soebs.common.constants;

/**
 * @Description 系统配置公共常量类
 */
public interface ConfigConstants {
    /**
     * Four keys crossing two actions (move, dismiss) with two suffixes (posi, post); each value is
     * its constant name lowercased without the underscore.
     */
    String MOVE_POSI = "moveposi";
    String MOVE_POST = "movepost";
    String DISMISS_POSI = "dismissposi";
    String DISMISS_POST = "dismisspost";

    /**
     * 是否需要选人策略
     * 免审人员选人规则 生成后备信息时选人条件
     *
     * 是否选择与免审人员的星级相同
     * 是否选择和免审人员同一行政组织下的
     */
    String GENERA_RULE = "generarule";
    //是否级联推送信息到外部服务
    String IS_INTERPUSH_SERVE = "isinterpushserve";
    //系统配置表单
    String SOEBS_SIHCCONFIG = "soebs_sihcconfig";
    //查询OA推送信息表单插件
    String SIHC_SOEBS_FORMPLUGIN = "sihc_soebs_formplugin";
    //推送时任免审信息映射OA表单
    String PUBPER_OA = "pubperoa";
    //推送时任免审信息映射OA表单插件
    String PUBPER_OA_PLUGIN = "pubperoaplugin";
    //根据任免审信息获取OA推送信息映射OA表单
    String OUTMSG_OA = "outmsgoa";
    //根据任免审信息获取OA推送信息映射OA表单插件
    String OUTMSG_OA_PLUGIN = "outmsgoaplugin";
    String OUTMSG_EXAM = "outmsgexam";
    //判断任免审中是否有流程
    String IS_EXISTS_WORKFLOW = "isexistsworkflow";
    //免审人员范围（字典）：全部免审
    String FULL_APP = "fullapp";
    //免审人员范围（字典）：部分免审
    String PART_APP = "partapp";

}
