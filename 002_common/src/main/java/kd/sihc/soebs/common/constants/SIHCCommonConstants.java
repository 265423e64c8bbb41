/*
 * Collects field keys and string fragments used across modules, and extends HRBaseConstants, so
 * any constant defined there can also be reached through this interface's name. The fragments DOT,
 * DOT_ID, DOT_NAME, UNDER_ID and UNDER_NAME are joined to field keys to build related keys.
 */
package kd.sihc.soebs.common.constants;

import kd.hr.hbp.common.constants.HRBaseConstants;

/**
 * 公共的常量
 */

public interface SIHCCommonConstants extends HRBaseConstants {

    /**
     * 业务应用-组织发展-编制岗位管理
     */
    String APP_SOECADM_NUMBER = "soecadm";
    /**
     * 编制岗位组织管理的实体主键,业务应用-组织发展-编制岗位管理
     */
    String APP_SOECADM_ID = "3CUZVOXOG9E8";

    String BILLNO = "billno";

    String FULLNAME = "fullname";

    String FULLNUMBER = "fullnumber";

    String BILLSTATUS = "billstatus";

    String FBASEDATAID = "fbasedataid";
    /**
     * Equals "fbasedataid" + UNDER_ID and has the same value as BASEDATAID further down, so both
     * names give one key.
     */
    String FBASEDATAID_ID = "fbasedataid_id";
    /**
     * 中文冒号
     */
    String COLON_CHAR_ZH = "：";
    /**
     * .id
     */
    String DOT_ID = ".id";
    /**
     * .name
     */
    String DOT_NAME = ".name";

    /**
     * _id
     */
    String UNDER_ID = "_id";

    /**
     * _name
     */
    String UNDER_NAME = "_name";

    String BILL_LIST_AP = "billlistap";

    /**
     * 审核日期
     */
    String AUDIT_DATE = "auditdate";



    /**
     * 人员
     */
    String PERSON_NAME = "person.name";
    String PERSON_NUMBER = "person.number";

    /**
     * 必录字段einputcntrl 编码类型,集权
     */
    String COULD_ID = "358CHKD8PD+T";

    /**
     * 字段：初始化状态
     */
    String INITSTATUS = "initstatus";

    /**
     * 字段：导入类型
     */
    String INITDATASOURCE = "initdatasource";

    /**
     * 字段:导入批次号
     */
    String INITBATCH = "initbatch";

    /**
     * 字段:基础资料ID
     */
    String BASEDATAID = "fbasedataid_id";

    /**
     * 版本关联来源版本versionid
     */
    String KEY_SOURCE_VID = "sourcevid";
    /**
     * 字段:BOID
     */
    String KEY_BOID = "boid";

    /**
     * DOT_ID and DOT_NAME already begin with this dot, so "person" + DOT + DOT_ID gives
     * "person..id", while PERSON_NAME is simply "person" + DOT_NAME.
     */
    String DOT = ".";
}
