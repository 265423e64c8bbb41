/*
 * Declares the string identifiers for a backup-pool configuration page: entity and field keys,
 * operation keys, a cache key, a callback key, an operation-parameter key and flex panel ids. As
 * interface fields they are implicitly public static final, so importers read them as compile-time
 * constants.
 */
package kd.sihc.soebs.common.constants;

/**
 * @Description 后备库配置项常量类
 */
public interface BakConfigConstants {

    String KEY_GROUPENTITY = "groupentity";
    /**
     * Value is "rulecadsubentity", not the "cadsubentity" held by
     * ManageOrgConstants.KEY_CADSUBENTITY, so the two keys are not interchangeable.
     */
    String KEY_CADSUBENTITY = "rulecadsubentity";
    String KEY_SUBENTRYENTITY = "subentryentity";
    String KEY_GROUPNAMEVIEW = "groupnameview";
    String KEY_GROUPDESCVIEW = "groupdescview";
    String KEY_GROUPNAME = "groupname";
    String KEY_GROUPDESC = "groupdesc";
    String KEY_ORGSCOPES = "orgscopes";
    String KEY_ISUNIFYPTIME = "isunifyptime";
    String KEY_TRAINPERIOD = "trainperiod";
    String KEY_REMINDERDAYS = "reminderdays";
    String KEY_TRAINOBJECTIVE = "trainobjective";
    /**
     * Dotted path to the id of the trainobjective field, built as KEY_TRAINOBJECTIVE plus ".id".
     */
    String KEY_TRAINOBJECTIVE_ID = "trainobjective.id";
    String KEY_TRAINPERIODENTY = "trainperiodenty";
    String KEY_REMINDERDAYSENTY = "reminderdaysenty";

    /**
     * 操作
     */
    String OP_SAVEANDUPDATE = "saveandupdate";
    String OP_PRESAVE = "presave";
    String OP_DELETERULEENTRY = "deleteruleentry";

    /**
     * 标识：新增后备方式
     */
    String OP_NEWRULEENTRY = "newruleentry";
    String CACHE_CONTRASTRULES = "cache_contrastRules";


    /**
     * 面板-回调 ：确定保存
     */
    String CALLBACK_SAVECONFIRM = "saveConfirm";

    /**
     * 操作参数：对比数据
     */
    String OPPARAM_CONTRASTDATA = "contrastData";

    /**
     * 元素id
     */
    String FLEX_NODATA = "nodata";
    String FLEX_RULECONTENT = "rulecontent";
    String FLEX_VIEWNODATA = "viewnodata";

    /**
     * 标识-flex面板id：新增后备方式
     */
    String FLEX_ADDRULE = "flex_addrule";

    /**
     * 标识-flex面板id：编辑后备期限
     */
    String FLEX_PERIODOP = "flex_periodop";

    /**
     * 标识-flex面板id：后备方式
     */
    String FLEX_BAKRULE = "flex_bakrule";
}
