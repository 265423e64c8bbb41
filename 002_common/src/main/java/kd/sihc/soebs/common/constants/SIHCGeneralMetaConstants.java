package kd.sihc.soebs.common.constants;

/**
 * 人力云通用实体标识常量值定义类
 */
public interface SIHCGeneralMetaConstants {

    /**
     * 基础信息-人员任职实体标识
     */
    String META_EMPPOSORGREL = "hrpi_empposorgrel";

    /**
     * 基础信息-员工实体标识
     */
    String META_EMPLOYEE = "hrpi_employee";

    /**
     * 基础信息-人事业务实体标识
     */
    String META_DEPEMP = "hrpi_depemp";

}
