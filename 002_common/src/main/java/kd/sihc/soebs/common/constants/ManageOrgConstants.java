/*
 * Declares string keys, two punctuation characters and one int constant for the
 * managing-organisation settings. Several keys repeat values in BakConfigConstants (groupentity,
 * groupname, subentryentity, groupnameview, groupdescview, groupdesc), while KEY_CADSUBENTITY here
 * is "cadsubentity" rather than "rulecadsubentity".
 */
package kd.sihc.soebs.common.constants;

/**
 * @Description 后备管理机构公共常量类
 */
public interface ManageOrgConstants {

    String KEY_GROUPENTITY = "groupentity";
    String KEY_GROUPNAME = "groupname";
    String KEY_SUBENTRYENTITY = "subentryentity";
    String KEY_ADMORG = "admorg";
    String KEY_INCLUDESUB = "includesub";
    String KEY_STRUCTLONGNUMBER = "structlongnumber";
    String KEY_ISCURRENTVERSION = "iscurrentversion";
    String KEY_STATUS = "status";
    String KEY_ENABLE = "enable";
    String KEY_CADSUBENTITY = "cadsubentity";
    String KEY_NOLIMIT = "nolimit";
    String KEY_CADRECATEGORY = "cadrecategory";
    String PAGE_HBSS_CADRECATEGORY = "hbss_cadrecategory";
    String PAGE_HAOS_ADMINORGHR = "haos_adminorghr";
    String FBASEDATAID_ID = "fbasedataid_id";
    String KEY_MANAGEORG = "manageorg";
    String KEY_BOID = "boid";
    String KEY_GROUPNAMEVIEW = "groupnameview";
    String KEY_GROUPDESCVIEW = "groupdescview";
    String KEY_ADDORGGROUP = "addorggroup";
    String KEY_VIEW = "view";
    String KEY_NEWGROUPENTRY = "newgroupentry";
    String KEY_DELETEGROUPENTRY = "deletegroupentry";
    String KEY_ISCHECK = "ischeck";
    String KEY_LASTROWINDEX = "lastRowIndex";
    String KEY_FILTERGRIDAP = "filtergridap";
    String KEY_GROUPDESC = "groupdesc";
    /**
     * The ideographic enumeration comma and ideographic full stop, declared as char rather than
     * String.
     */
    char CAESURA_CHAR = '、';
    char PERIOD_CHAR = '。';
    int INT_TWENTY = 20;
    String KEY_EXIT = "exit";
    String KEY_YES = "yes";
    String KEY_NO = "no";
    /**
     * Holds literal Chinese display text, not a field key like its neighbours.
     */
    String KEY_DEFAULT = "默认组合";
    /**
     * Dotted paths into the manageorg reference field for its id and its name.
     */
    String KEY_MANAGEORGID = "manageorg.id";
    String KEY_MANAGEORG_NAME = "manageorg.name";
    String KEY_DELETEORGGROUP = "deleteorggroup";
    String KEY_DELETEACTIVITY = "deleteactivity";
    String KEY_CARDENTRYFIXROWAP = "cardentryfixrowap";

}
