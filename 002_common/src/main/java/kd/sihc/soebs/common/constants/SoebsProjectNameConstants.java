package kd.sihc.soebs.common.constants;

/**
 * 共享模块的项目英文名称常量
 */
public interface SoebsProjectNameConstants {

    /**
     * 公共组件,主要存放的功能：共享常量、工具类、API 【所有重要插件的引用工程】
     */
    String SIHC_SOEBS_COMMON = "sihc-soebs-common";

    /**
     * 底层插件,底层寄存各项功能插件
     */
    String SIHC_SOEBS_BUSINESS = "sihc-soebs-business";

    /**
     * 实现平台悬浮列表的表单插件控制工程,存放单据逻辑、控制功能、交互功能及其他对实体、区域的控制（包括显示与UI控制），主要存放的功能：各个入口单据的表单插件（各个入口引用的表单插件可能重合）
     */
    String SIHC_SOEBS_FORMPLUGIN = "sihc-soebs-formplugin";

    /**
     * 操作插件, 主要存放的功能：操作插件、前后端插件的操作插件、任务
     */
    String SIHC_SOEBS_OPPLUGIN = "sihc-soebs-opplugin";

    /**
     * 共享方法,主要用于释放Service
     */
    String SIHC_SOEBS_MSERVICE = "sihc-soebs-mservice";

}
