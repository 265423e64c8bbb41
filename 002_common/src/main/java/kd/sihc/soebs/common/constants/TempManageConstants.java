/*
 * Holds page, field, container and parameter keys, plus numeric keys, for the message template
 * pages. Interface fields are public static final anyway, so the modifiers written here change
 * nothing. TEMMANAGE_KEY is the String "1000", while PUBLICITY_KEY and OUTMESSAGE_KEY are boxed
 * Long, so each must be compared with a value of its own type. For example,
 * PUBLICITY_KEY.equals(1010) is false because 1010 boxes to Integer.
 */
package kd.sihc.soebs.common.constants;

/**
 *
 * @description : 消息模板常量表
 */
public interface TempManageConstants {

    public static final String PAGE_SOEBS_TEMMANAGE = "soebs_temmanage";

    public static final String PAGE_SOEBS_USESCENE = "soebs_usescene";

    public static final String PAGE_SOEBS_MSGSCENEFIELD = "soebs_msgscenefield";

    public static final String PAGE_SOEBS_TEMPREVIEW = "soebs_tempreview";

    public static final String APP_ID = "358CTM781OMD";

    public static final String FIELD_ADMORG = "admorg";
    public static final String FIELD_USESCENE = "usescene";
    public static final String FIELD_DOCBGPIC = "docbgpic";
    public static final String FIELD_PICTUREFIELD = "picturefield";
    public static final String FIELD_SCOPEAPPLY = "scopeapply";
    public static final String FIELD_ELEMENT = "element";
    public static final String FIELD_COPYWRITING = "copywriting";
    public static final String FIELD_INITFORMATRICHTEXT = "initformatrichtext";
    /**
     * Ends in "_tag", unlike the other field keys here.
     */
    public static final String FIELD_STYLERICHTEXT = "stylerichtext_tag";

    public static final String FLEX_TEMCONTENT = "temcontentflex";
    public static final String FLEX_ENTITY = "entityflex";
    public static final String FLEX_RICHTEXT = "richtextflex";

    public static final String LBL_PREVIEW = "previewlbl";

    public static final String PAR_USESCENE = "parusescene";

    public static final String PAR_ISEDIT = "isedit";

    public static final String PAR_RICHTEXT = "richtext";

    public static final String PAR_TEMMANAGE = "partemmanage";

    /**
     * This Long value lies outside the small cached range, so two Long objects holding it must be
     * compared with equals, not ==.
     */
    public final static Long ELEMENT_CHANNEL_PRIMARY_KEY = 475773782250774528L;

    /** 占位符前缀 */
    public final static String LABEL_VARIABLE_PREFIX = "label";

    public final static String ELEMENT_VARIABLE_PUB = "pub_";

    /**
     * Both variable prefixes are four characters including the underscore, so "pub_".length() is 4
     * and removing either prefix from a key is substring(4).
     */
    public final static String ELEMENT_VARIABLE_MES = "mes_";

    /** 邮件模板fieldkey */
    public static final String FIELD_EMAIL_RICH_TEXT = "emailrichtext";
    /** 格式化富文本组件 fieldkey */
    public static final String FIELD_NAME = "fieldname";
    /** 邮件模板fieldkey */
    public static final String FIELD_EMAIL_TEMPLATE = "emailtemplate";

    /** 预览需加入信息缓存应用编号 */
    public static final String PREVIEW_APP_CACHE = "tsc_tsrbd_msgtemplate";
    /** 消息模板key */
    public static final String TEMMANAGE_KEY = "1000";
    /** 公告key */
    public static final Long PUBLICITY_KEY = 1010L;
    /** 外部消息key */
    public static final Long OUTMESSAGE_KEY = 1020L;
    /** 数字7*/
    public static final int INT_SEVEN = 7;
    /** 数字8*/
    public static final int INT_EIGHT = 8;
    /** 数字9*/
    public static final int INT_NINE = 9;
    /** 数字10*/
    public static final int INT_TEN = 10;
    public static final int INT_TWOHUNDRED = 200;

    /**
     * 申请范围管理组织
     */
    public final static String APP_ADMINORG_ENTRY = "appadmorgentry";

}
