/*
 * Field keys of a cadre file snapshot record: its source, linked cadre file, quit details, version
 * and file fields, and the business bill a label snapshot shows.
 */
package kd.sihc.soebs.common.constants.cadrefile;

/**
 * It does not extend CadreFileConstants, so keys such as cadrestatus are declared again here.
 */
public interface CadreFileSnapConstants {

    // 创建来源
    String KEY_CREATE_SOURCE = "createsource";
    // 干部档案
    String KEY_CADRE_FILE = "cadrefile";
    //离职新组织
    String KEY_NEW_MANAGE_ORG = "newmanageorg";
    // 离职类别
    String KEY_QUIT_TYPE = "quittype";
    // 离职原因
    String KEY_QUIT_REASON = "quitreason";
    // 建立日期
    String KEY_CREATE_DATE = "createdate";
    // 离职日期
    String KEY_QUIT_DATE = "quitdate";
    // 干部标识
    String KEY_CADRE_FLAG = "cadreflag";
    // 干部状态
    String KEY_CADRE_STATUS = "cadrestatus";
    // 最新版
    String KEY_LATEST_VER = "latestver";
    // 档案文件类型
    String KEY_FILE_TYPE = "filetype";
    // 档案文件id,用于显示文档
    String KEY_FILE_FID = "filefid";
    // 标签快照呈现的业务单据关键字
    String KEY_ENTITY_KEY = "entitykey";
    //标签快照呈现的业务单据id
    String KEY_ENTITY_FID = "entityfid";
    // 标签快照呈现的业务单据boid
    String KEY_ENTITY_FBOID = "entityfboid";
    // 附件集合值的id
    String KEY_ATTACHMENT_IDS = "attachmentids";
}
