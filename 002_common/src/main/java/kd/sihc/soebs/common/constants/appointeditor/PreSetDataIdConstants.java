/*
 * Fixed numeric ids and two string codes for preset records, each labelled by its own comment. As
 * compile-time constants they are copied into the code that uses them, so changing a value needs
 * that code to be recompiled.
 */
package kd.sihc.soebs.common.constants.appointeditor;

/**
 * Six of the long constants share the value 1010L, so they cannot be told apart by value alone,
 * and a switch or map keyed on these values cannot hold more than one of them.
 */
public interface PreSetDataIdConstants {

    /**
     * 转免
     */
    long DISMISS_GROUP = 1472620455524432896L;
    /**
     * 员工分类(标准岗序) HR-人管
     */
    long STANDARD_JOB_SEQ_HR_MANAGE = 1010L;

    /**
     * 再任职
     */
    long REAPPOINTMENT = 1472625044948646912L;

    /**
     * 默认审批方案
     */
    long DEFAULT_AUDIT_SCHEME = 1447677052990784512L;

    /**
     * TDC人员
     */
    long EMP_GROUP_TDC = 1050L;

    /**
     * 性别：不明
     */
    long UNKNOWN_GENDER = 1030L;

    /**
     * 脱产教育
     */
    long FULL_TIME_EDUCATION = 1010L;

    /**
     * 在职教育
     */
    long PART_TIME_EDUCATION = 1020L;

    /**
     * 配偶关系
     */
    long WIFE_SHIP = 1010L;

    /**
     * 其他学校 学校类型
     */
    long OTHER_SCHOOL = 1386848073895945216L;

    /**
     * 中国共产党
     */
    long CHINESE_COMMUNIST_PARTY = 1010L;

    /**
     *已婚
     **/
    long MARRIED=1020L;
    /**
     *未婚
     **/
    long UN_MARRIED=1010L;

    /**
     * 在岗
     */
    long LABREL_STATUS_PRD = 1010L;

    /**
     * 界面类型：任职橱窗
     */
    String TDC_VIEW_TYPE = "34";

    /**
     * 推荐关系ID
     */
    long REVIEW_RECOMMEND_ID = 1737001619649838080L;

    /**
     * 场景编码
     */
    String TALP_SCENE_NUMBER = "TALP_1010_S";
}
