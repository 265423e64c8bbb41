package kd.sihc.soebs.common.constants.cadrefile;

/**
 * 干部档案表头信息相关常量
 */
public interface CadreHeadInfoConstants {

    //基本信息
    String KEY_PERSON = "person";
    //姓名
    String KEY_NAME = "name";
    // 人员编号
    String KEY_NUMBER = "number";
    // 性别
    String KEY_GENDER = "gender";
    // 当前任职信息
    String KEY_EMPLOYEE = "employee";
    //任职集团
    String KEY_COMPANY = "company";
    //现工作单位
    String KEY_ADMINORG = "adminorg";
    //现任岗位
    String KEY_POSITION = "position";
    //现任职务
    String KEY_JOB = "job";
    // 管理类别
    String KEY_ARCHIVES_TYPE = "archivestype";
    //劳动关系状态
    String KEY_EMP_REL_STATUS = "emprelstatus";
    //用工关系
    String KEY_SERVICETYPE = "servicetype";
    //工作地点
    String KEY_WORKPLACE = "workplace";
}
