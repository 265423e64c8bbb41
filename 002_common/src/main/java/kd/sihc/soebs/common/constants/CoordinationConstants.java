/*
 * Collects the string keys for data coordination: subscription-log entity and field keys,
 * message-centre fields, names of remote services and their methods, hrpi entity numbers,
 * task-status fields and button or callback keys. The values are plain strings matched exactly and
 * case-sensitively, so a slight difference in spelling gives a different key.
 */
package kd.sihc.soebs.common.constants;

/**
 * @Description 数据协同配置公共常量类
 */
public interface CoordinationConstants {

    String SOEBS_SUBSCRIBELOG = "soebs_subscribelog";
    String MSG_CENTER_BO = "msgcenterbo";
    /**
     * Two spellings built on MSG_CENTER_BO: an underscore suffix here and a dotted path on the
     * next line; they are different strings and never equal each other.
     */
    String MSG_CENTER_BO_ID = "msgcenterbo_id";
    String MSG_CENTER_BO_DOT_ID = "msgcenterbo.id";
    String LOG = "log";
    String SUBBUSINESSTYPE = "subbusinesstype";
    String RECORD_ID = "recordId";
    String MSG_CONTENT = "msgcontent";
    String MSG_ACTION = "msgaction";
    String HP_FS = "hpfs";
    String HR_PI = "hrpi";
    String HR_CS = "hrcs";
    /**
     * Service and method names are kept as string pairs: this one with GETHRBUBYBUSINESSTYPE,
     * SERVICE_NAME with METHOD_NAME, API_SERVICE_NAME with API_METHOD_NAME, and IHRCSMsgService
     * with UpdateConsumeMsgInfo.
     */
    String IHRCSSTRATEGYSERVICE = "IHRCSStrategyService";
    String GETHRBUBYBUSINESSTYPE = "getHrBuByBusinessType";
    String SERVICE_NAME = "IHPFSPersonChgService";
    String METHOD_NAME = "getChgInfoDetailByRecordId";
    String API_SERVICE_NAME = "IHRPIPersonSyncService";
    String API_METHOD_NAME = "listInfo";
    String DATA = "data";
    String EFFECT_TIME = "effectTime";
    String ENTITY = "entity";
    String PERSON_ID = "person_id";
    String ENTITY_NAME = "entityName";
    String BO_ID_AFTER = "idafter";
    String BO_ID_BEFORE = "idbefore";
    String HRPI_PERSON = "hrpi_person";
    String HRPI_PERTSPROP = "hrpi_pertsprop";
    String HRPI_PERNONTSPROP = "hrpi_pernontsprop";
    String HRPI_EMPLOYEE = "hrpi_employee";
    String HRPI_EMPENTREL = "hrpi_empentrel";
    String HRPI_TRIALPERIOD = "hrpi_trialperiod";
    String HRPI_EMPJOBREL = "hrpi_empjobrel";
    String HRPI_CMPEMP = "hrpi_cmpemp";
    String HRPI_CONTRWORKLOC = "hrpi_contrworkloc";
    String HRPI_EMPPOSORGREL = "hrpi_empposorgrel";
    String CHG_MODE = "chgmode";
    String MSG_CENTER_ID = "msgCenterId";
    /**
     * MSG_SUB_NO ("msgSubNo") and MSGSUBNO ("msgsubno") differ only in case and are unequal under
     * String.equals.
     */
    String MSG_SUB_NO = "msgSubNo";
    String MSGSUBNO = "msgsubno";
    String HANDLE_STATUS = "handleStatus";
    String IHRCSMsgService = "IHRCSMsgService";
    String UpdateConsumeMsgInfo = "updateConsumeMsgInfo";
    /**
     * Same value as FIELD_TASKSTATUS below, so either constant matches the same key.
     */
    String TASK_STATUS = "taskstatus";
    String TASK_TYPE = "tasktype";
    String TASK_FAIL_CAUSE = "taskfailcause";
    String TASK_CREATE_STATUS = "taskcreatestatus";
    String TASK_CREATE_FAIL_CAUSE = "taskcreatefailcause";
    String CONTEXT_OBJECT = "contextobject";
    String ORG = "org";
    String KEY_WORKPLACE_ID = "workplace_id";
    String HRPI_FERTILITYINFO = "hrpi_fertilityinfo";

    //业务事件日志
    String FIELD_BUSINESSEVENTLOG = "businesseventlog";
    //业务操作
    String FIELD_BUSINESSOP = "businessop";
    //执行状态
    String FIELD_EXECUTIONSTATUS = "executionstatus";
    //执行方式
    String FIELD_EXECUTIONMODE = "executionmode";
    //任务状态
    String FIELD_TASKSTATUS = "taskstatus";
    //执行日期
    String FIELD_EXECUTIONDATE = "executiondate";
    //数据协同记录
    String FIELD_COORDINATIONLOG = "coordinationlog";
    //数据协同记录名称
    String FIELD_COORDINATIONLOGNAME = "coordinationlogname";
    //信息变更动作名称-冗余字段
    String FIELD_MSGACTIONNAME = "msgactionname";
    //信息变更动作名称
    String FIELD_MSGACTION_NAME = "msgaction.name";
    //确认更新
    String STR_CONFIRMUPDATE = "confirmUpdate";
    //执行
    String BTN_EXECUTE = "execute";

}
