package kd.sihc.soebs.common.constants;

/**
 * 人力云通用字段常量值定义类
 */
public interface SIHCGeneralFieldConstants {

    /**
     * 人员任职ID-字段名
     */
    String FIELD_EMPPOSORGREL_EMPLOYEE = "employee";

    /**
     * 导入类型-字段名
     */
    String FIELD_G_INITDATASOURCE = "initdatasource";

    /**
     * 是否现行状态-字段名
     */
    String FIELD_HIS_ISCURRENTVERSION = "iscurrentversion";

    /**
     * 数据状态-字段名
     */
    String FIELD_HIS_DATASTATUS = "datastatus";

    /**
     * 是否主任职-字段名
     */
    String FIELD_HIS_ISPRIMARY = "isprimary";

    /**
     * 任职类型-字段名
     */
    String FIELD_HIS_POSTYPE = "postype";

    /**
     * 生效日期-字段名
     */
    String FIELD_HIS_BSED = "bsed";

    /**
     * 失效日期-字段名
     */
    String FIELD_HIS_BSLED = "bsled";

    /**
     * 实际生效日期-字段名
     */
    String FIELD_HIS_BRED = "bred";

    /**
     * 实际失效日期-字段名
     */
    String FIELD_HIS_BRLED = "brled";

    /**
     * 外链版本健ID-字段名
     */
    String FIELD_HIS_BOID = "boid";

    /**
     * 个人身份ID-字段名
     */
    String FIELD_PID = "personindexid";

}
