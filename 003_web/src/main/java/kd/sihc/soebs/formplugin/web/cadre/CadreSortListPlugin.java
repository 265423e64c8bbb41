/*
 * Intercepts the list's sort operation and, after several checks, opens a modal sort form for the
 * cadre files under the focused tree organization. beforeDoOperation cancels the platform's sort
 * whenever a tree node is focused, then calls sortAble. sortAble reads the list's
 * management-organization filter, queries the matching cadre files, and runs a per-record
 * data-rule check and an organization permission check. Only when every check passes does
 * showSortForm pass the focus organization's long number, the management organization id of the
 * first found file, the node text and the include-child checkbox to the pop-up. Each failed check
 * shows its own tip, so one click can show several.
 */
package kd.sihc.soebs.formplugin.web.cadre;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.IListView;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.formplugin.web.query.QueryListPlugin;
import kd.sihc.soebs.business.application.service.cadre.CadreFileApplicationService;
import kd.sihc.soebs.business.queryservice.CadreFileQueryService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * 干部档案列表界面插件
 *
 */
public class CadreSortListPlugin extends QueryListPlugin implements ItemClickListener {

    /**
     * 干部查询服务
     */
    private static final CadreFileQueryService CADRE_FILE_QUERY_SERVICE = ServiceFactory.getService(
            CadreFileQueryService.class);

    /**
     * Used by sortAble to check data rules for each found cadre file id.
     */
    private static final CadreFileApplicationService cadreFileAppService = ServiceFactory.getService(
            CadreFileApplicationService.class);

    /**
     * Operation key that beforeDoOperation intercepts; other operations pass through untouched.
     */
    public static final String OP_SORT = "sort";

    /**
     * 操作前处理
     *
     * @param args 事件参数
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        AbstractOperate operate = (AbstractOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        if (OP_SORT.equals(operateKey)) {
            TreeView.TreeState treeState = getTreeState();
            // 未选中行政组织时不拦截操作
            if (treeState == null || MapUtils.isEmpty(treeState.getFocusNode())) {
                return;
            }
            // From here the platform's own sort is always cancelled, since the pop-up opened below
            // does the sorting; when a check fails, nothing opens and the user sees only the tips.
            args.setCancel(true);
            Pair<Boolean, Long> sortAble = sortAble();
            if (sortAble.getLeft()) {
                showSortForm(sortAble.getRight());
            }
        }
    }

    /**
     * 显示排序界面
     */
    private void showSortForm(Long managerOrgId) {

        TreeView.TreeState treeState = getTreeState();
        // 打开排序页
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setFormId("soebs_cadresortpop");
        // The pop-up re-queries cadre files from these values, so they must describe the same set
        // that sortAble checked.
        showParameter.setCustomParam("orgLongNumber", this.getFocusOrgLongNumber());
        // Sent as text; the pop-up parses it back with Long.parseLong.
        showParameter.setCustomParam("managerOrgId", String.valueOf(managerOrgId));
        showParameter.setCustomParam("orgName", treeState.getFocusNode().get("text"));
        // Read as a Boolean by the pop-up, which adds a suffix to the organization label when it
        // is true.
        showParameter.setCustomParam("includechild", this.getModel().getDataEntity().getBoolean("chkincludechild"));
        this.getView().showForm(showParameter);
    }

    /**
     * 校验
     */
    private Pair<Boolean, Long> sortAble() {
        boolean ableFlag = true;
        ControlFilters filters = ((IListView) this.getView()).getControlFilters();
        List<Object> manageOrgIdFilter = filters.getFilter("manageorg.id");
        List<Object> manageOrgNameFilter = filters.getFilter("manageorg.name");
        boolean includeChild = this.getModel().getDataEntity().getBoolean("chkincludechild");
        String focusOrgLongNumber = getFocusOrgLongNumber();
        DynamicObject[] cadreFiles;
        // An id filter wins over a name filter, and only the first value of either is used; for
        // example, a manageorg.id filter with values 100 and 200 queries with 100 alone.
        if (CollectionUtils.isNotEmpty(manageOrgIdFilter)) {
            long managerOrgId = Long.parseLong(String.valueOf(manageOrgIdFilter.get(0)));
            cadreFiles = CADRE_FILE_QUERY_SERVICE.queryCadreFilesByOrgId(focusOrgLongNumber, managerOrgId, includeChild);
        } else if (CollectionUtils.isNotEmpty(manageOrgNameFilter)) {
            String manageOrgName = (String) manageOrgNameFilter.get(0);
            cadreFiles = CADRE_FILE_QUERY_SERVICE.queryCadreFilesByOrgName(focusOrgLongNumber, manageOrgName,
                    includeChild);
        } else {
            this.getView().showTipNotification(
                    ResManager.loadKDString("请选择一个管理权。", "CadreFileListPlugin_15", "sihc-soebs-formplugin",
                            new Object[0]));
            return Pair.of(false, null);
        }
        // An empty result only clears the flag, and the checks below still run over the empty
        // array; the returned id is not read, because the flag is false.
        if (ArrayUtils.isEmpty(cadreFiles)) {
            this.getView().showTipNotification(
                    ResManager.loadKDString("请选择有干部数据的行政组织进行排序。", "CadreFileListPlugin_0", "sihc-soebs-formplugin",
                            new Object[0]));
            ableFlag = false;
        }
        List<Long> cadreFileIds = Arrays.stream(cadreFiles)
                .map(obj -> obj.getLong("id"))
                .collect(Collectors.toList());
        // matchDataRule maps each id to whether the user passes the data rule, and a single false
        // entry is enough to refuse.
        Map<Object, Boolean> cadreFileDataRule = cadreFileAppService.matchDataRule(cadreFileIds);
        boolean anyDataNoPerm = cadreFileDataRule.values().stream().anyMatch(hasPerm -> !hasPerm);
        if (anyDataNoPerm) {
            this.getView().showTipNotification(ResManager.loadKDString("您没有所选行政组织的全部数据权限，无法操作排序。",
                            "CadreFileListPlugin_11",
                            "sihc-soebs-formplugin",
                            new Object[0]));
            ableFlag = false;
        }
        // Permission is also checked per administrative organization of the found files.
        // Intersecting with the permitted orgs shrinks the set when any org is missing: orgs
        // {1,2,3} with permission for {1,3} leave {1,3}, size 2 versus 3, which refuses unless the
        // user holds all-organization permission.
        Set<Long> orgIds = Arrays.stream(cadreFiles).map(obj -> obj.getLong("org_id")).collect(Collectors.toSet());
        Set<Long> copyOrgIds  = new HashSet<>(orgIds );
        String appId = AppMetadataCache.getAppInfo("soecadm").getId();
        HasPermOrgResult allPermOrges = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(),
                "25", appId, "soebs_cadrefile", "47150e89000000ac");
        List<Long> hasPermOrges = allPermOrges.getHasPermOrgs();
        orgIds.retainAll(hasPermOrges);
        if (! allPermOrges.hasAllOrgPerm() && copyOrgIds.size() != orgIds.size()) {
            this.getView().showTipNotification(ResManager.loadKDString("您没有所选行政组织的全部数据权限，无法操作排序。",
                            "CadreFileListPlugin_11",
                            "sihc-soebs-formplugin",
                            new Object[0]));
            ableFlag = false;
        }
        // The management organization of the first file stands for all of them; when the filter
        // was by name, this is what turns it into the id that the pop-up queries by.
        return Pair.of(ableFlag, ableFlag ? cadreFiles[0].getLong("manageorg_id") : null);
    }


    /**
     * Looks up the focused tree node id in the tree model's root and returns that node's long
     * number; both callers run only after a focus node has been found.
     */
    private String getFocusOrgLongNumber() {
        TreeView.TreeState treeState = getTreeState();
        String focusNodeId = treeState.getFocusNodeId();
        TreeNode rootNode = ((IListView) this.getView()).getTreeListView().getTreeModel().getRoot();
        TreeNode treeNode = rootNode.getTreeNode(focusNodeId);
        return treeNode.getLongNumber();
    }

    /**
     * The list's left tree control, whose state holds the focused node and its text.
     */
    private TreeView.TreeState getTreeState() {
        TreeView treeview = this.getView().getControl("treeview");
        return treeview.getTreeState();
    }

}
