package kd.sihc.soebs.common.constants;

/**
 * 页面元数据标识常量
 */
public interface SoebsMetaDataConstants {

    /**
     * 移动页面元数据(外部人员)
     */
    String PAGE_SOEBS_OUTSIDERS = "soebs_outsiders";

    /**
     * 移动页面元数据(人员清单f7)
     */
    String PAGE_SOECS_APPREMPERSON = "soecs_appremperson";

    /**
     * 移动页面元数据(人员f7多选界面)
     */
    String PAGE_SOEBS_LISTF7MAXSELECT = "soebs_listf7maxselect";

    /**
     * [通用]人员f7多选界面
     */
    String PAGE_SOEBS_LISTF7MAXSELECTN = "soebs_listf7maxselectn";

}
