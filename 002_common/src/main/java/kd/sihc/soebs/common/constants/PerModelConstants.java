/*
 * Collects the keys and codes shared by the person information model: entity keys (many paired
 * with a key ending in "his"), field keys, status codes, labor relation IDs and sync state codes.
 * The status families HISSTATUS, EVENTSTATUS and REDSTATUS all use the codes "0", "1", "2", "-1"
 * and "-2", and BIZSTATUS and BUSINESSSTATUS repeat some of them, so a code only has meaning
 * together with the field it was read from. In the same way 1010L is both
 * ID_LABORRELTYPECLS_EMPLOYEE and ID_LABRELSTATUSPRD_BEFORELABOR, so an ID must be compared only
 * within its own kind.
 */
package kd.sihc.soebs.common.constants;

/**
 * description:人员信息模型中，所有单据通用常量
 */
public interface PerModelConstants {

    /**
     * 人员基础信息
     */
    String PAGE_PERSON = "hrpi_person";
    /**
     * Each key ending in "his" in this interface is its base key with "his" appended, e.g.
     * "hrpi_person" gives "hrpi_personhis", so a pair must be kept in step when either value
     * changes.
     */
    String PAGE_PERSONHIS = "hrpi_personhis";
    /**
     * 员工
     */
    String PAGE_EMPLOYEE = "hrpi_employee";
    /**
     * Base key plus "his", like PAGE_PERSONHIS; the base PAGE_EMPLOYEE is also an entry of
     * PERSON_MODEL_PAGES.
     */
    String PAGE_EMPLOYEEHIS = "hrpi_employeehis";

    /**
     * 任职经历
     */
    String PAGE_CMPEMP = "hrpi_cmpemp";

    /**
     * 管辖范围
     */
    String PAGE_MANAGING_SCOPE = "hrpi_managingscope";

    /**
     * 任职信息
     */
    String PAGE_CMPEMPHIS = "hrpi_cmpemphis";

    /**
     * 人事业务信息
     */
    String PAGE_DEPEMP = "hrpi_depemp";
    /**
     * Same "his" pairing as the person and employee keys; the base PAGE_DEPEMP is the fourth entry
     * of PERSON_MODEL_PAGES.
     */
    String PAGE_DEPEMPHIS = "hrpi_depemphis";
    /**
     * Unlike its neighbours, this key has no "hrpi_" prefix.
     */
    String PAGE_DEFAULTENTITY = "defaultentity";

    /**
     * 任职信息（所有任职经历）
     */
    String PAGE_EMPPOSORGREL = "hrpi_empposorgrel";
    /**
     * Paired key for PAGE_EMPPOSORGREL, whose base value "hrpi_empposorgrel" is also held by
     * SIHCGeneralMetaConstants.META_EMPPOSORGREL.
     */
    String PAGE_EMPPOSORGRELHIS = "hrpi_empposorgrelhis";

    String PAGE_EMPORGRELALL = "hrpi_emporgrelall";
    String PAGE_EMPORGRELALLHIS = "hrpi_emporgrelallhis";

    /**
     * 工作履历-工作经历
     */
    String PAGE_EMPJOBREL = "hrpi_empjobrel";
    /**
     * Paired with PAGE_EMPJOBREL, whose value "hrpi_empjobrel" is also held by PAGE_EMP_JOB_REL
     * further down, so both constants name one entity.
     */
    String PAGE_EMPJOBRELHIS = "hrpi_empjobrelhis";

    /**
     * 工作履历-工作业绩
     */
    String PAGE_EMPJOBEVAREC = "hrpi_empjobevarec";
    String PAGE_EMPJOBEVARECHIS = "hrpi_empjobevarechis";

    /**
     * 工作履历-兼职经历
     */
    String PAGE_EMPENTREL = "hrpi_empentrel";
    /**
     * EMP_ENT_REL further down holds "empentrel", which is this base key without its "hrpi_"
     * prefix.
     */
    String PAGE_EMPENTRELHIS = "hrpi_empentrelhis";

    /**
     * 工作履历-内部兼职
     */

    String PAGE_EMPNONENTREL = "hrpi_empnonentrel";
    String PAGE_EMPNONENTRELHIS = "hrpi_empnonentrelhis";

    String PAGE_ERMANFILE = "hrpi_ermanfile";
    String PAGE_PERSON_ENTITY_CONF = "hrpi_personentityconf";
    String PAGE_BOS_ATTACHMENT = "bos_attachment";
    /**
     * Same ending as PAGE_ERMANFILE but with the "hspm_" prefix, so it names a different entity
     * than "hrpi_ermanfile".
     */
    String PAGE_HSPM_ERMANFILE = "hspm_ermanfile";
    String PAGE_ERMANFILEHIS = "hrpi_ermanfilehis";

    String PAGE_LANGUAGE_SKILLS = "hrpi_languageskills";
    /**
     * 插件
     */
    String BOS_FORMMETA = "bos_formmeta";

    /**HR公共**/
    String PAGE_HPFS_CROSS_VALIDATION = "hpfs_crossvalidation";

    /**
     * 劳动关系状态
     */
    String PAGE_HBSS_LABOR_REL_STATUS = "hbss_laborrelstatus";

    /**
     * 劳动关系：劳动关系类型分类：员工
     */
    long ID_LABORRELTYPECLS_EMPLOYEE = 1010L;

    /**
     * 劳动关系：劳动关系类型：正式员工
     */
    long ID_LABORRELTYPE_EMPLOYEE = 101010L;
    /**
     * 劳动关系：劳动关系类型：离职
     */
    long ID_LABORRELTYPE_QUIT = 101020L;
    /**
     * 劳动关系：劳动关系类型：退休
     */
    long ID_LABORRELTYPE_RETIRE = 101030L;
    /**
     * 劳动关系前置状态：劳动关系前
     */
    long ID_LABRELSTATUSPRD_BEFORELABOR = 1010L;
    /**
     * 劳动关系前置状态：劳动关系中
     */
    long ID_LABRELSTATUSPRD_LABOR = 1020L;
    /**
     * 劳动关系前置状态：劳动关系后
     */
    long ID_LABRELSTATUSPRD_AFTERLABOR = 1030L;
    /**
     * 劳动关系状态分类：试用
     */
    long ID_LABRELSTATUSCLS_PROBATION = 102010L;
    /**
     * 劳动关系状态分类：在职
     */
    long ID_LABRELSTATUSCLS_EMPLOYEE = 102020L;
    /**
     * 劳动关系状态分类：离职
     */
    long ID_LABRELSTATUSCLS_QUIT = 103010L;
    /**
     * 劳动关系：劳动关系状态：试用
     */
    long ID_LABORRELSTATUS_PROBATION = 10102010L;
    /**
     * 劳动关系：劳动关系状态：在职
     */
    long ID_LABORRELSTATUS_EMPLOYEE = 10102020L;
    /**
     * 劳动关系：劳动关系状态：离职
     */
    long ID_LABORRELSTATUS_QUIT = 10203010L;

    /**
     * 劳动关系状态：退休
     */
    long ID_LABORRELSTATUS_RETIRE = 10303010L;
    /**
     * 必录字段，人员ID
     */
    String PERSON = "person";
    /**
     * 必录字段，人员ID.id
     */
    String PERSONID = "person.id";

    /**
     * 其它根实体，员工
     */
    String EMPLOYEE = "employee";

    /**
     * 其它根实体，员工.id
     */
    String EMPLOYEEID = "employee.id";

    /**
     * 必录字段，任职经历id
     */
    String CMPEMP = "cmpemp";
    /**
     * 必录字段，任职经历id.id
     */
    String CMPEMPID = "cmpemp.id";
    /**
     * 必录字段，人事业务id
     */
    String DEPEMP = "depemp";
    /**
     * 必录字段，人事业务id.id
     */
    String DEPEMPID = "depemp.id";
    /**
     * 历史版本，待生效
     */
    String HISSTATUS_SCHEDULEEFFECT = "0";
    /**
     * 历史版本，生效
     */
    String HISSTATUS_EFFECT = "1";
    /**
     * 历史版本，失效
     */
    String HISSTATUS_LOSEEFFECT = "2";
    /**
     * 历史版本，作废
     */
    String HISSTATUS_DISCARD = "-1";
    /**
     * 历史版本，逻辑删除
     */
    String HISSTATUS_LOGICALDELETE = "-2";

    // region 单据状态,业务状态,变动状态 常量
    // region 业务状态
    /**
     * 待生效
     */
    String BIZSTATUS_SCHEDULEEFFECT = "0";
    /**
     * 生效
     */
    String BIZSTATUS_EFFECT = "1";
    /**
     * 失效
     */
    String BIZSTATUS_LOSEEFFECT = "2";
    // endregion

    // region 变动状态
    /**
     * 变动状态,待生效
     */
    String EVENTSTATUS_SCHEDULEEFFECT = "0";
    /**
     * 变动状态,生效
     */
    String EVENTSTATUS_EFFECT = "1";
    /**
     * 变动状态,失效
     */
    String EVENTSTATUS_LOSEEFFECT = "2";
    /**
     * 变动状态,作废
     */
    String EVENTSTATUS_DISCARD = "-1";
    /**
     * 变动状态,逻辑删除
     */
    String EVENTSTATUS_LOGICALDELETE = "-2";
    // endregion

    // region 红冲状态
    /**
     * 红冲状态,待生效
     */
    String REDSTATUS_SCHEDULEEFFECT = "0";
    /**
     * 红冲状态,生效
     */
    String REDSTATUS_EFFECT = "1";
    /**
     * 红冲状态,失效
     */
    String REDSTATUS_LOSEEFFECT = "2";
    /**
     * 红冲状态,作废
     */
    String REDSTATUS_DISCARD = "-1";
    /**
     * 红冲状态,逻辑删除
     */
    String REDSTATUS_LOGICALDELETE = "-2";
    // endregion
    // endregion

    // region 字段
    String FIELD_FILECHGRED_BILLNUMBER = "billnumber";
    /**
     * Several FIELD_FILECHGRED keys repeat other constants: EVENT equals FIELD_EVENT, PERSON
     * equals PERSON, EMPLOYEE equals EMPLOYEE, DEPEMP equals DEPEMP and DATASTATUS equals
     * FIELD_DATASTATUS, so either name reads the same field.
     */
    String FIELD_FILECHGRED_EVENT = "event";
    String FIELD_FILECHGRED_PERSON = "person";
    String FIELD_FILECHGRED_DATASTATUS = "datastatus";
    String FIELD_FILECHGRED_BILL = "bill";
    String FIELD_FILECHGRED_BILLSOURCE = "billsource";
    String FIELD_FILECHGRED_EVENTENTITY = "evententity";
    String FIELD_FILECHGRED_EMPLOYEE = "employee";
    String FIELD_FILECHGRED_DEPEMP = "depemp";
    String FIELD_FILECHGRED_PCHGCNF = "pchgcnf";

    String FIELD_EVENT = "event";

    /**
     * These keys have the same values as SIHCGeneralFieldConstants.FIELD_HIS_BSED and
     * FIELD_HIS_BSLED, so either interface can supply them.
     */
    String FIELD_BSED = "bsed";
    String FIELD_BSLED = "bsled";

    /**
     * Most keys below come in pairs, where the second is the first with "dt" appended (e.g. "ce"
     * and "cedt"). FIELD_DATASTATUS and FIELD_BREDT stand alone, and FIELD_BRLEDT adds only "t" to
     * "brled".
     */
    String FIELD_CE = "ce";
    String FIELD_CEDT = "cedt";

    String FIELD_LME = "lme";
    String FIELD_LMEDT = "lmedt";

    /**
     * Same value as SIHCGeneralFieldConstants.FIELD_HIS_DATASTATUS.
     */
    String FIELD_DATASTATUS = "datastatus";

    String FIELD_EE = "ee";
    String FIELD_EEDT = "eedt";

    /**
     * Same value as SIHCGeneralFieldConstants.FIELD_HIS_BRLED.
     */
    String FIELD_BRLED = "brled";
    String FIELD_BRLEDT = "brledt";

    /**
     * SIHCGeneralFieldConstants.FIELD_HIS_BRED holds "bred", which this key extends with "dt".
     */
    String FIELD_BREDT = "bredt";

    String FIELD_DE = "de";
    String FIELD_DEDT = "dedt";

    String FIELD_LDE = "lde";
    String FIELD_LDEDT = "ldedt";

    String FIELD_LEE = "lee";
    String FIELD_LEEDT = "leedt";
    // endregion

    String PAGE_PERCONTACT = "hrpi_percontact";
    String PAGE_PERCONTACTHIS = "hrpi_percontacthis";
    String PAGE_PERTSPROP = "hrpi_pertsprop";
    String PAGE_PERCRE = "hrpi_percre";
    String PAGE_PERCREHIS = "hrpi_percrehis";
    String PAGE_PERTSPROPHIS = "hrpi_pertsprophis";
    String PAGE_PERNONTSPROP = "hrpi_pernontsprop";
    String PAGE_PERNONTSPROPHIS = "hrpi_pernontsprophis";
    /**
     * PER_EDU_EXP below is this key without "hrpi_"; PER_NON_TS_PROP relates to PAGE_PERNONTSPROP
     * the same way.
     */
    String PAGE_PEREDUEXP = "hrpi_pereduexp";
    String PAGE_PEREDUEXPCERT = "hrpi_pereduexpcert";
    String PAGE_PERSERLEN = "hrpi_perserlen";
    String PAGE_CANBASEINFO = "hcf_canbaseinfo";
    /**
     * 劳动关系台账
     */
    String PAGE_LABOR_REL_RECORD = "hrpi_laborrelrecord";
    /**
     * 员工任职台账
     */
    String PAGE_EMP_JOB_REL = "hrpi_empjobrel";
    /**
     * 基础地点信息
     */
    String PAGE_BASE_LOCATION = "hrpi_baselocation";
    /**
     * 合同工作地
     */
    String PAGE_CONT_WORK = "hrpi_contrworkloc";
    /**
     * 工作日历分配
     */
    String PAGE_WORK_CAL_REL = "hrpi_workcalenrel";

    /**
     * bo
     */
    String FIELD_BO = "bo";
    /**
     * ID
     */
    String FIELD_ID = "id";
    /**
     * vid
     */
    String FIELD_VID = "vid";
    /**
     * name
     */
    String FIELD_NAME = "name";
    /**
     * 是否是最新版本
     */
    String FIELD_ISLASTVERSION = "islastversion";
    /**
     * 是否是新的业务集合
     */
    String FIELD_ISNEWBO = "isnewbo";
    /**
     * 业务状态
     */
    String FIELD_BUSINESSSTATUS = "businessstatus";
    /**
     * 业务状态,失效
     */
    String BUSINESSSTATUS_LOSEEFFECT = "2";
    /**
     * 业务状态,生效
     */
    String BUSINESSSTATUS_EFFECT = "1";

    /**
     * 同步状态：未同步
     */
    String UN_EXECUTED = "0";
    /**
     * 同步状态：成功
     */
    String EXECUTE_SUCCESS = "1";

    /**
     * 同步状态：失败
     */
    String EXECUTE_FAIL = "-1";

    /**
     * 同步状态：重试中
     */
    String RETRYING = "3";

    /**
     * 同步状态：同步中
     */
    String EXECUTING = "4";

    /**
     * 历史数据默认终止日期(分表时)
     */
    String DEFAULT_HIS_BSLED = "2199-12-31";
    /**
     * 数据录入格式YYYY-MM-DD
     */
    String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * 是否是当前版本
     */
    String IS_CURRENT_VERSION = "iscurrentversion";
    /**
     * 劳动关系
     */
    String EMP_ENT_REL = "empentrel";
    /**
     * 人员非时序属性
     */
    String PER_NON_TS_PROP = "pernontsprop";
    /**
     * 员工主任职业务数据类型
     */
    String EMP_POS_REL = "empposrel";
    /**
     * 学历学位
     */
    String PER_EDU_EXP = "pereduexp";

    /**
     * Holds four entity keys in the fixed order person, employee, cmpemp, depemp; an index into it
     * selects by that order, e.g. index 3 is PAGE_DEPEMP.
     */
    String[] PERSON_MODEL_PAGES = {PAGE_PERSON, PAGE_EMPLOYEE,PAGE_CMPEMP,PAGE_DEPEMP};

    String HRPI_PERSONROLEREL = "hrpi_personrolerel";

    /**人员关系记录表 start**/
    String HRPI_EMPSUPREL = "hrpi_empsuprel";
    /**
     * The field keys from here to MAIN_PEOINCHARGE sit in the block marked for the relation record
     * table named by HRPI_EMPSUPREL.
     */
    String START_DATE = "startdate";
    String END_DATE = "enddate";
    /**
     * Separate from END_DATE: "sysenddate" and "enddate" are two distinct keys.
     */
    String SYS_END_DATE = "sysenddate";
    /**
     * Same value as SIHCGeneralFieldConstants.FIELD_HIS_ISPRIMARY.
     */
    String ISPRIMARY = "isprimary";
    String ROLE = "role";
    String ADMINORG = "adminorg";
    /**
     * ADMINORG plus ".id", in the same form as PERSONID, EMPLOYEEID, CMPEMPID and DEPEMPID.
     */
    String ADMINORGID = "adminorg.id";
    String MAIN_PEOINCHARGE = "mainpeoincharge";
    /**人员关系记录表 end**/


    /**
     * 时间历史表id
     */
    String HRPI_HRPI_TIMEHISTPL_ID = "21YR3KJ5/NUQ";


}
