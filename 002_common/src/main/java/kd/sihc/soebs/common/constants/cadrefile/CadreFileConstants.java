/*
 * Holds the field keys, page key, status codes and call-parameter names of the cadre file entity
 * as interface constants. The quit and transmit constant interfaces extend it and inherit them.
 */
package kd.sihc.soebs.common.constants.cadrefile;

/**
 * 干部档案常量
 */
public interface CadreFileConstants  {
    // 干部档案
    String PAGE_CADRE_FILE = "soebs_cadrefile";
    // 任职单位
    String KEY_ORG = "org";
    // 现工作单位
    String KEY_MANAGE_ORG = "manageorg";
    // 干部类别
    String KEY_CADRE_CATEGORY = "cadrecategory";
    // 内部组织
    String KEY_P_ID = "pid";
    // 基本信息
    String KEY_PERSON = "person";
    // 当前任职信息
    String KEY_EMPLOYEE = "employee";
    // 当前主任职信息
    String KEY_DEPEMP = "depemp";
    // 任职集团
    String KEY_COMPANY = "company";
    // 工作组织
    String KEY_ADMIN_ORG = "adminorg";
    // 现任岗位
    String KEY_POSITION = "position";
    // 现任职务
    String KEY_JOB = "job";
    // 用工关系
    String KEY_EMPREATIONTYPE = "emprelationtype";
    // 劳动关系状态
    String KEY_LABORRELSTATUS = "laborrelstatus";
    // 干部档案生效日期
    String KEY_VALID_DATE = "validdate";
    // 干部档案业务状态
    String KEY_CADREFILE_STATUS = "businessstatus";
    /**
     * Status codes are strings, so the businessstatus value must be compared as text with "1" or
     * "-1", not as a number.
     */
    String CADREFILE_STATUS_VALID = "1" ;
    String CADREFILE_STATUS_INVALID = "-1" ;
    // 干部信息状态
    String KEY_CADRE_STATUS = "cadrestatus";
    /**
     * Only the working value of cadrestatus has a constant here.
     */
    String CADRE_STATUS_WORKING = "1" ;
    // 失效日期
    String KEY_INVALID_DATE = "invaliddate";
    /**
     * Keys for a snapshot flag and the matching snapshot data; code that writes and reads them
     * must use the same string.
     */
    String CADRE_FILE_SNAP_FLAG = "cadre_file_snap_flag";
    String CADRE_FILE_SNAP_DATA = "cadre_file_snap_data";
    //开始日期
    String KEY_STARTDATE = "startdate";
    //结束日期
    String KEY_ENDDATE = "enddate";
    //是否干部
    String KEY_ISCADRE = "iscadre";
    // 干部类别
    String KEY_CADRETYPE = "cadretype";
    // 干部档案快照信息分组id
    long CADRE_ILE_SNAP_INFO_GROUP_ID = 1777568566262990848L;
    //参数
    String PARAM_CALLER = "caller";
    /**
     * Keys of a call's parameter map; renaming any of them breaks the match between sender and
     * receiver.
     */
    String PARAM_MUSTALLSUCCESS = "mustAllSuccess";
    String PARAM_EVENTID = "eventId";
    String PARAM_DATA = "data";
    String PARAM_DATA_HISDYNS = "hisDyns";
    //档案状态
    String KEY_FILESTATUS = "filestatus";
}
