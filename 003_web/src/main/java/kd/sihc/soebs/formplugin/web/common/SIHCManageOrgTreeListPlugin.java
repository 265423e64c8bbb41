/*
 * Filters list rows by the admin-organization node the user clicks, and can widen the filter to
 * all of that node's sub-organizations. The tree model is built for the admin structure and main
 * entity. Its include-child flag is taken from the metadata default of chkincludechild, and
 * history mode is turned on when a date parameter is present. Both values are set in initialize
 * and again just before the tree is built. A node click then reads the live checkbox value to
 * decide whether to expand the node into its descendants.
 */
package kd.sihc.soebs.formplugin.web.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDException;
import kd.bos.form.FormShowParameter;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.constants.org.OrgTreeDynEnum;
import kd.hr.hbp.common.util.org.model.OrgTreeModel;
import kd.hr.hbp.formplugin.web.org.template.AdminOrgTreeListTemplate;
import kd.sihc.soebs.formplugin.web.cadre.CadreFileHisTreeListPlugin;

/**
 * 行政组织树列表
 */
public class SIHCManageOrgTreeListPlugin extends AdminOrgTreeListTemplate {

    private static final Log LOGGER = LogFactory.getLog(CadreFileHisTreeListPlugin.class);

    public SIHCManageOrgTreeListPlugin() {
        super(new OrgTreeModel(OrgTreeDynEnum.ADMIN_STRUCT.getDynEntity(),
                OrgTreeDynEnum.ADMIN_MAIN_ENTITY.getDynEntity(), null, Boolean.TRUE, false));
    }

    @Override
    public void initialize() {
        super.initialize();
        orgTreeModel.setIncludeChild(getDefaultIsInCludeChild());
        orgTreeModel.setHisTree(getDateParam() != null);
    }

    @Override
    public void initializeTree(EventObject eventObject) {
        // These values are set before super.initializeTree so the tree is built with them.
        orgTreeModel.setIncludeChild(getDefaultIsInCludeChild());
        orgTreeModel.setHisTree(getDateParam() != null);
        super.initializeTree(eventObject);
    }

    /**
     * 获取默认值是否包含下级
     */
    private boolean getDefaultIsInCludeChild() {
        // The value comes from the form's entity metadata, not the current model, so ticking the
        // checkbox does not change it. The cast expects the property's default to be a Boolean.
        MainEntityType metadata = MetadataServiceHelper.getDataEntityType(getView().getFormShowParameter().getFormId());
        DynamicProperty isInCludeChildProp = metadata.getProperty("chkincludechild");
        boolean isInCludeChild = (boolean) isInCludeChildProp.getDefaultValue();
        LOGGER.info("initialize,isInCludeChild=={}", isInCludeChild);
        return isInCludeChild;
    }

    /**
     * Reads the checkbox value as it stands now in the data model, unlike
     * getDefaultIsInCludeChild.
     */
    public boolean isInCludeChild() {
        return ((boolean) this.getModel().getDataEntity().getBoolean("chkincludechild"));
    }

    protected QFilter buildNodeClickFilter(BuildTreeListFilterEvent filterEvent) {
        List<Long> orgs = new ArrayList<>();
        // The node id is parsed from its string form, so it must be numeric.
        Long nodeId = Long.valueOf(filterEvent.getNodeId().toString());
        orgs.add(nodeId);
        if (isInCludeChild()){
            try {
                // Asks the haos service for every sub-organization of the node as of the current
                // date and appends each map's orgId. For example, node 10 with children 11 and 12
                // gives 10, 11, 12.
                List<Map<String, Object>> result = (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService("haos", "IHAOSBatchAdminOrgInfoQueryService", "batchGetAllSubOrg", new Object[]{Collections.singletonList(nodeId), new Date()});
                result.forEach(map -> orgs.add(Long.valueOf(map.get("orgId").toString())));
            }catch (KDException kdException) {
                // 获取下级组织失败时记录日志，仅按选中组织过滤
                LOGGER.error("buildNodeClickFilter isBelongOrg orgId:{} error:{}", nodeId, kdException);
            }
        }
        // If the sub-organization call failed, the list holds only the clicked node.
        return new QFilter("adminorg.id", "in", orgs);
    }

    /**
     * This permission key matches the adminorg field used in the node filter.
     */
    protected String getListPermProKey() {
        return "adminorg";
    }

    @Override
    public FormShowParameter showAdminOrgTreeFilterDialog() {
        FormShowParameter showParameter = super.showAdminOrgTreeFilterDialog();
        // Keeps the parent dialog's parameters but swaps in this application's filter form.
        showParameter.setFormId("soebs_mngorgtreefiter");
        return showParameter;
    }
}
