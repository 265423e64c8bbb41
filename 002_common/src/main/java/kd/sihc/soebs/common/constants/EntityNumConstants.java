/*
 * Gathers entity and page numbers as string constants, plus a few keys without a module prefix.
 * Several constant names do not match their values' prefixes (the HDM_SIHC_ names hold soebs_
 * numbers, HDM_POSITIONCHANGE_STA holds a soecadm_ number), so go by the value when matching an
 * entity. PAGE_PERNONTSPROP_SNAP_HIS has the same value as
 * CoordinationConstants.HRPI_PERNONTSPROP.
 */
package kd.sihc.soebs.common.constants;

/**
 * @Description 实体编号常量类
 */
public interface EntityNumConstants {

    /**
     * 调动申请单
     */
    String HDM_TRANSFERREQUEST = "hdm_transferrequest";

    /**
     * 映射关系
     */
    String HDM_SIHC_MAPREL = "soebs_maprel";
    /**
     * Formed from the soebs_maprel number with the suffixes tgt and fld.
     */
    String HDM_SIHC_MAPRELTGT = "soebs_mapreltgt";
    String HDM_SIHC_MAPRELFLD = "soebs_maprelfld";


    /**
     * 任职资格变更申请(申请单)
     */
    String HDM_POSITIONCHANGE_STA = "soecadm_appremreg";
    /**
     * 任职与后备信息登记申请
     */
    String HDM_POSITIONCHANGE_APPT = "hdm_positionchange_appt";

    /**
     * 任职与后备信息变更登记申请
     */
    String HDM_POSITIONCHANGE_REM = "hdm_positionchange_rem";


    /**
     * This and IS_REMJOB carry no module prefix, unlike the entity numbers around them.
     */
    String RENTRY_ENTITY = "rentryentity";

    String IS_REMJOB = "isremjob";

    String PAGE_SOEBS_DOCBACKPICF7 = "soebs_docbackpicf7";

    /**
     * These four page numbers share the soebs_cadresort stem and differ only by suffix (pop, cnf,
     * rulecnf, dict).
     */
    String PAGE_SOEBS_CADRESORTPOP = "soebs_cadresortpop";

    String PAGE_SOEBS_CADRESORTCNF = "soebs_cadresortcnf";

    String PAGE_SOEBS_CADRESORTRULECNF = "soebs_cadresortrulecnf";

    String PAGE_SOEBS_CADRESORTDICT = "soebs_cadresortdict";

    /**
     * 干部档案
     */
    String PAGE_SOEBS_CADREFILE = "soebs_cadrefile";

    /**
     * 任职后备干部
     */
    String PAGE_HRPI_EMPCADRE = "hrpi_empcadre";

    /**
     * 后备管理机构
     */
    String PAGE_SOEBS_MANAGEORG = "soebs_manageorg";

    /**
     * 干部档案快照
     */
    String PAGE_CADRE_FILE_SNAP = "soebs_cadrefilesnap";

    /**
     * 干部档案变更快照
     */
    String PAGE_CADRE_FILE_SNAP_HIS = "soebs_cadrefilesnaphis";

    /**
     * 标题信息配置
     */
    String PAGE_SOEBS_HEAD_FIELD = "soebs_headfield";

    /**
     * 信息组与页面注册
     */
    String PAGE_SOEBS_INFOGROUPPAGEREGD = "soebs_infogrouppagereg";

    /**
     * 任免记录
     */
    String PAGE_SOEBS_APPEDIRECORD = "soebs_appedirecord";

    /**
     * 后备干部档案
     */
    String PAGE_SOEBS_BAKCADREFILE = "soebs_bakcadrefile";

    /**
     * 后备干部档案快照
     */
    String PAGE_BAKCADRE_FILE_SNAP = "soebs_bakcadrefilesnap";

    /**
     * 后备干部档案变更快照
     */
    String PAGE_BAKCADRE_FILE_SNAP_HIS = "soebs_bakcadrefilesnaphis";

    /**
     * 基础子集-任免信息-快照
     */
    String PAGE_PERNONTSPROP_SNAP_HIS = "hrpi_pernontsprop";

    /**
     * 任免事务
     */
    String PAGE_SOECADM_APPREMAFFAIRS = "soecadm_appremaffairs";


}
