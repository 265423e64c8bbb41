package kd.sihc.soebs.common.constants;

/**
 * @Description 消息场景字段常量类
 */
public interface MsgSceneFieldConstants {

    /**
     * 公示批次号
     */
    String DISPBATCHNUMBER = "dispbatchnumber";

    /**
     * 公示批次标题
     */
    String DISPBATCHTITLE = "dispbatchtitle";

    /**
     * 归属机构
     */
    String DISPBATCHORG = "dispbatchorg";

    /**
     * 公示开始日期
     */
    String DISPBATCHDATE = "dispbatchdate";

    /**
     * 任免信息
     */
    String APPREMINFO = "appreminfo";

    /**
     * 姓名
     */
    String FULLNAME = "fullname";

    /**
     * 人员编号
     */
    String FULLNUMBER = "fullnumber";

    /**
     * 调整前所属公司
     */
    String ACOMPANY = "acompany";

    /**
     * 调整前所属部门
     */
    String AORG = "aorg";

    /**
     * 调整前职位
     */
    String APOSITION = "aposition";

    /**
     * 调整后所属公司
     */
    String RCOMPANY = "rcompany";

    /**
     * 调整后所属部门
     */
    String RORG = "rorg";

    /**
     * 调整后职位
     */
    String RPOSITION = "rposition";

    /**
     * 生效日期
     */
    String ACTEFFDATE = "acteffdate";

    /**
     * 任免类型
     */
    String APPREMTYPE = "appremtype";


    /**
     * 岗位类别
     */
    String POSTYPE = "postype";

    /**
     * 公示人员信息
     */
    String ACCPERINFO = "accperinfo";

    /**
     * 公示开始日期
     */
    String PUBSTARTDATE = "pubstartdate";

    /**
     * 公示结束日期
     */
    String PUBENDDATE = "pubenddate";

    /**
     * 公示信息
     */
    String ACCINFO = "accinfo";

    /**
     * 公示单位
     */
    String PUBSIGUNIT = "pubsigunit";

    /**
     * 工号 (人员编号)
     */
    String PERNUMBER = "pernumber";

    /**
     * 性别
     */
    String GENDER = "gender";

    /**
     * 出生日期
     */
    String BIRTHDATE = "birthdate";

    /**
     * 民族
     */
    String NATION = "nation";

    /**
     * 政治面貌
     */
    String POLOUTLOOK = "poloutlook";

    /**
     * 最高学历
     */
    String HIGEDU = "higedu";

    /**
     * 参加工作时间
     */
    String WORKDATE = "workdate";

    /**
     * 现任职务
     */
    String CURPOSITION = "curposition";

    /**
     * 拟任职务
     */
    String APPPOSITION = "appposition";

    /**
     * 现所在部门
     */
    String ACCDEPARTMENT = "accdepartment";

    /**
     * 公示单位
     */
    String ACCBY = "accby";

    /**
     * 联系电话（公示公共信息）
     */
    String ACCPHONE = "accphone";

    /**
     * 邮箱（公示公共信息）
     */
    String ACCMAILBOX = "accmailbox";

    /**
     * 公示标题
     */
    String PUBTITLE = "pubtitle";


}
