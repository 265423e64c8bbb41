package kd.sihc.soebs.common.constants.cadrefile;

/**
 * These keys are used to parse consumed messages. They mix entity names (hrpi_*), keys with an
 * "_id" suffix and dotted paths such as "org.id". Keep each key in the form the message uses.
 */
public interface CadreMsgConsumerConstants {
    // 消息消费解析响应-报文
    String MSGCONTENT = "msgcontent";
    // 消息消费解析响应-recordId，人员信息表id或人员信息多条件查询id
    String RECORD_ID = "recordId";
    // 消息消费解析响应-人员信息实体
    String HRPI_PERSON = "hrpi_person";
    // 消息消费解析响应-人员现任职信息实体
    String HRPI_EMPLOYEE = "hrpi_employee";
    // 消息消费解析响应-任职集团信息
    String HRPI_CMPEMP = "hrpi_cmpemp";
    // 消息消费解析响应-主任职信息
    String HRPI_DEPEMP = "hrpi_depemp";
    // 基本信息
    String PERSON = "person";
    // 人员id或人员多条件查询id
    String PERSON_ID = "person_id";
    // 人员主键id
    String PERSON_INDEX_ID = "personindexid";
    // 姓名
    String PERSON_NAME = "name";
    // 工作组织id
    String ADMINORG_ID = "adminorg_id";
    // 主任职信息
    String DEPEMP = "depemp";
    // 主任职信息id
    String DEPEMP_ID = "depemp_id";
    // 当前任职信息
    String EMPLOYEE = "employee";
    // 当前任职信息id
    String EMPLOYEE_ID = "employee_id";
    // 任职离岗信息
    String EMPLOYEE_QUIT_JOIN = "employeequjo";
    // 任职集团
    String CMPEMP = "cmpemp";
    // 任职集团id
    String CMPEMP_ID = "cmpemp_id";
    // 入职事件boid
    String BOID = "boid";
    // 入职事件 业务状态
    String BUSINESS_STATUS = "businessstatus";
    // 入职事件 干部类别
    String CADRE_TYPE = "cadretype";
    // 干部类别id
    String CADRE_TYPE_ID = "cadretypeId";
    // 配置档案创建来源key
    String SOURCE = "source";
    // 入职事件 干部类别
    String CADRECATEGORY = "cadrecategory";
    // 工作组织
    String ADMINORG = "adminorg";
    // 任职集团id
    String COMPANY_ID = "company_id";
    // 任职集团
    String COMPANY = "company";
    // 现任岗位id
    String POSITION_ID = "position_id";
    // 现任岗位
    String POSITION = "position";
    // 现任职务id
    String JOB_ID = "job_id";
    // 现任职务
    String JOB = "job";
    // 现工作单位
    String MANAGE_ORG = "manageorg";
    // 任职单位
    String ORG = "org";
    // 转入单位
    String TARGET_MANAGE_ORG = "targetmanageorg";
    // 分录中的 任职单位的 ID
    String ORG_ID = "org.id";
    // 内部组织
    String PID = "pid";
    // 劳动关系类型id
    String LABORREL_TYPE_ID = "laborreltype.id";
    /**
     * This is the bare field key. LABORREL_TYPE_ID above is the dotted path to its id.
     */
    String LABORREL_TYPE = "laborreltype";
    // 用工关系
    String EMPRELATION_TYPE = "emprelationtype";
    // 劳动关系状态id
    String LABORREL_STATUS_ID = "laborrelstatus.id";
    /**
     * LABORREL_STATUS and LABORRELSTATUS both hold "laborrelstatus". They are independent
     * constants, so changing one leaves the other unchanged.
     */
    String LABORREL_STATUS = "laborrelstatus";
    // 劳动关系状态
    String LABORRELSTATUS = "laborrelstatus";
    // 待办类型
    String TODO_TYPE = "todotype";
    // 待办事件来源
    String EVENT_SOURCE = "eventsource";
    // 对应事件异动类型id
    String CHGCATEGORY_ID = "chgcategoryId";
    // 是否更新干部档案信息
    String IS_CHANGE_CADRE_INFO = "isChangeCadreInfo";
}
