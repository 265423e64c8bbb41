/*
 * Defines page numbers, field and control keys, cache keys, channel primary keys and variable
 * prefixes for message templates with email, SMS and system channels. The Long keys 0, 1 and 2 are
 * repeated in the comma-joined string CHANNEL_PRIMARY_KEY, so adding or renumbering a channel
 * means changing both. The email_, sms_ and sys_ prefixes end with an underscore; the label prefix
 * does not.
 */
package kd.sihc.soebs.common.constants;

/**
 * @Description 消息模板公共常量类
 */
public interface MsgTemplateConstants {

    String PAGE_MSGTEMPLATE = "soebs_msgtemplate";
    String PAGE_WHITELIST = "soebs_whitelist";
    /**
     * The constant name says template view, but the value is soebs_msgpreview.
     */
    String PAGE_MSG_TEMPLATEVIEW = "soebs_msgpreview";
    String PREVIEW_BUTTON = "previewlbl";

    String PREVIEW_VECTORAP = "vectorap";

    String REPLACE_VARIABLE_PARAM = "replaceVar";

    String FIELD_USESCENE = "usescene";

    String FIELD_SENDCHANNEL = "sendchannel";

    /**
     * 邮件主题
     */
    String FIELD_EMAIL_THEME = "emailtheme";

    /**
     * 邮件模板-富文本
     */
    String FIELD_EMAIL_RICH_TEXT = "emailrichtext";

    /**
     * 邮件模板-富文本标签数据
     */
    String FILED_EMAIL_RICH_TEXT = "emailrichtext_tag";

    /**
     * 邮件模板
     */
    String FIELD_EMAIL_TEMPLATE = "emailtemplate";


    /**
     * 短信模板
     */
    String FIELD_SMS_TEMPLATE = "smstemplate";


    /**
     * 系统模板
     */
    String FIELD_SYS_TEMPLATE = "systemplate";

    String TAB_TABAP = "tabap";
    /**
     * 富文本
     */
    String HTMLAP = "htmlap";

    /**
     * Tab page and flex panel keys line up per channel: email with ematabpage and
     * emailflexpanelap, SMS with smstabpage and smsflexpanelap, system with systabpage and
     * sysflexpanelap.
     */
    String TAB_EMAIL_PAGE = "ematabpage";

    String TAB_SMS_PAGE = "smstabpage";

    String TAB_SYS_PAGE = "systabpage";

    String FLEX_EMAIL_PANEL = "emailflexpanelap";
    String FLEX_SMS_PANEL = "smsflexpanelap";
    String FLEX_SYS_PANEL = "sysflexpanelap";

    String FLEX_NOTDATA = "notdataflex";

    String HTMLNOTDATAFLEX = "htmlnotdataflex";

    String CUSTOMCONTROLAP = "customcontrolap";

    String CUSTOMCONTROLAP1 = "customcontrolap1";

    /**
     * 预览消息模板缓存key
     */
    String PREVIEW_APP_CACHE = "cache_soebs_msgtemplate";
    /**
     * 页面编号缓存key
     */
    String PAGENUMBER_CACHE = "pagenumber";
    /**
     * 自然人模板消息cache
     */
    String SENDCHANNEL_CACHE = "msgtemplate";

    /**
     * 邮件渠道常量
     */
    Long EMAIL_CHANNEL_PRIMARY_KEY = 0L;

    /**
     * 短信渠道常量
     */
    Long SMS_CHANNEL_PRIMARY_KEY = 1L;

    /**
     * 云之家渠道常量
     */
    Long YZJ_CHANNEL_PRIMARY_KEY = 2L;

    /**
     * 自然人模板数据渠道
     */
    String CHANNEL_PRIMARY_KEY = "0,1,2";

    /**
     * 标签变量前缀
     */
    String LABEL_VARIABLE_PREFIX = "label";


    /**
     * 邮件渠道变量前缀
     */
    String EMAIL_CHANNEL_VARIABLE_PREFIX = "email_";


    /**
     * 短信渠道变量前缀
     */
    String SMS_CHANNEL_VARIABLE_PREFIX = "sms_";


    /**
     * 系统渠道变量前缀
     */
    String SYS_CHANNEL_VARIABLE_PREFIX = "sys_";

}
