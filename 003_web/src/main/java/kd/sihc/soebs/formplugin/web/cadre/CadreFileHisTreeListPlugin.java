/*
 * Lists cadre files through an administrative-organization tree and filters the list by the
 * organization node the user picks. The tree model is built on the admin-structure and
 * admin-main-entity dynamic entities from OrgTreeDynEnum. Both initialize and initializeTree set
 * include-child from the form's metadata default and turn the history tree off. getDateParam
 * returns a date only when the hspm_ermanfile_queryhis developer parameter is "true". The org
 * filter dialog is swapped for soebs_orgtreefiter.
 */
package kd.sihc.soebs.formplugin.web.cadre;

import com.alibaba.fastjson.JSON;

import java.time.LocalDate;
import java.util.Date;
import java.util.EventObject;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.form.FormShowParameter;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.common.constants.org.OrgTreeDynEnum;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.common.util.org.model.OrgTreeModel;
import kd.hr.hbp.formplugin.web.org.template.AdminOrgTreeListTemplate;
import kd.sdk.hr.hpfs.business.config.service.IDevParamConfigService;

/**
 * 管理架构树，带历史版本
 */
public class CadreFileHisTreeListPlugin extends AdminOrgTreeListTemplate {
    private static final Log LOGGER = LogFactory.getLog(CadreFileHisTreeListPlugin.class);
    private static final String HSPM_ERFILETYPE = "hspm_erfiletype";
    private static final String FILETYPE_NAME = "filetype.name";
    private static final String FILETYPE_ID = "filetype.id";
    /**
     * Key of the developer parameter that queryIsHisTree reads.
     */
    private static final String HSPM_ERMANFILE_QUERYHIS  = "hspm_ermanfile_queryhis";

    public CadreFileHisTreeListPlugin() {
        super(new OrgTreeModel(
                OrgTreeDynEnum.ADMIN_STRUCT.getDynEntity(),
                OrgTreeDynEnum.ADMIN_MAIN_ENTITY.getDynEntity(),
                null,
                Boolean.TRUE, false));
    }

    @Override
    public void initialize() {
        super.initialize();
        orgTreeModel.setIncludeChild(getDefaultIsInCludeChild());
        orgTreeModel.setHisTree(false);

    }

    /**
     * The model is set before super.initializeTree, so the tree is built with these flags.
     */
    @Override
    public void initializeTree(EventObject e) {
        //设置是否包括子组织
        orgTreeModel.setIncludeChild(getDefaultIsInCludeChild());
        orgTreeModel.setHisTree(false);
        super.initializeTree(e);
    }

    /**
     * Reads the default value of the chkincludechild property from this form's entity metadata,
     * not the field's current value, which isInCludeChild reads instead. The unboxing cast needs
     * that default to be a non-null Boolean.
     */
    private boolean getDefaultIsInCludeChild() {
        MainEntityType metadata = (MainEntityType) MetadataServiceHelper
                .getDataEntityType(this.getView().getFormShowParameter().getFormId());
        DynamicProperty isInCludeChildProp = metadata.getProperty("chkincludechild");
        boolean isInCludeChild = (boolean) isInCludeChildProp.getDefaultValue();
        LOGGER.info("initialize,isInCludeChild=={}", isInCludeChild);
        return isInCludeChild;
    }

    /**
     * 是否查询历史组织树
     */
    public boolean queryIsHisTree() {
        String isHisTree = IDevParamConfigService.getInstance().queryBusinessValueByBusinessKey(HSPM_ERMANFILE_QUERYHIS);
        LOGGER.info("initialize,isHisTree=={}", isHisTree);
        // Boolean.parseBoolean returns true only for "true" in any letter case, so null or any
        // other setting disables the history date.
        return Boolean.parseBoolean(isHisTree);
    }

    public boolean isInCludeChild(){
       return this.getModel().getDataEntity().getBoolean("chkincludechild");
    }
    /**
     * 生效日期
     */
    @Override
    protected Date getDateParam() {
        // When history is off, this returns null. When history is on, it returns the current date
        // if no searchdate is cached, otherwise the cached JSON LocalDate converted to Date.
        if (queryIsHisTree()) {
            String searchDate=this.getPageCache().get("searchdate");
            if(HRStringUtils.isEmpty(searchDate)) {
                return new Date();
            }
            LocalDate localDate = JSON.parseObject(searchDate,LocalDate.class);
            return HRDateTimeUtils.localDate2Date(localDate);

        }
        return null;


    }

    /**
     * CadreFileHisTreeListPlugin  不展示 失效日期等控件。
     */
    protected boolean isShowDisableAndSearchDate() {
        return false;
    }

    /**
     * 设置节点过滤
     * 加上行政组织值
     */
    protected QFilter buildNodeClickFilter(BuildTreeListFilterEvent filterEvent) {
        // Clicking a node limits the list to records whose adminorg.id is among the organization
        // ids the template collects for the tree.
        return new QFilter("adminorg.id","in",super.getAllOrgBoIdList());
    }


    /**
     * 行政组织树过滤使用自定义弹框
     */
    @Override
    public FormShowParameter showAdminOrgTreeFilterDialog() {
        FormShowParameter showParameter = super.showAdminOrgTreeFilterDialog();
        // Keeps the template's dialog parameter and changes only its form id.
        showParameter.setFormId("soebs_orgtreefiter");
        return showParameter;
    }

    protected String getListPermProKey() {
        // "adminorg" is the list property used for permission checks.
        return "adminorg";
    }

}
