/*
 * Drives a person-file side-panel page whose tabs come from a JSON list in the "tabentryparam"
 * custom parameter. Each entry carries keys such as targetkey, pagenumber, groupname and
 * mappingFormid. Each handler parses the list again from the show parameter, so the custom params
 * are the state shared between calls. loadCustomControlMetas builds the tab labels and
 * onGetControl wires their events. afterBindData opens the page named by "currpage" and the person
 * header, and a label click opens the matching page after permission and data-change checks.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw;

import com.google.common.collect.Sets;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.mvc.form.FormView;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkPlugin;
import kd.sihc.soebs.business.cadre.file.MultiViewTempService;
import kd.sihc.soebs.business.formservice.SoeBsMultiViewSnapHelper;
import kd.sihc.soebs.business.queryservice.CadreFileQueryService;

@SdkPlugin(name = "人员档案动态侧边栏页面插件")
public class DynFilePagePlugin extends AbstractFormPlugin {

    private static final Log logger = LogFactory.getLog(DynFilePagePlugin.class);

    /**
     * Builds the label panel from the parsed tab list and registers only its "items" under the id
     * "flexpanelrelateinfo", so the generated labels are attached to the panel with that id.
     */
    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs args) {

        super.loadCustomControlMetas(args);
        FormShowParameter showParameter = (FormShowParameter) args.getSource();
        String tabInfo = (String) showParameter.getCustomParam("tabentryparam");
        List<Map<String, Object>> tabList = (List<Map<String, Object>>) SerializationUtils.fromJsonString(tabInfo, List.class);
        FlexPanelAp headPanelAp = MultiViewTempService.getInstance().createTabPageInfoPanelAp(tabList);
        Map<String, Object> mapHead = new HashMap<>(16);
        mapHead.put("id", "flexpanelrelateinfo");
        mapHead.put("items", headPanelAp.createControl().get("items"));
        args.getItems().add(mapHead);

    }


    /**
     * Runs when a control is fetched and passes the same tab list, so the labels built in
     * loadCustomControlMetas get their event handling.
     */
    @Override
    public void onGetControl(OnGetControlArgs args) {
        super.onGetControl(args);

        FormView formView = (FormView) args.getSource();
        String tabInfo = (String) formView.getFormShowParameter().getCustomParam("tabentryparam");
        List<Map<String, Object>> tabList = (List<Map<String, Object>>) SerializationUtils.fromJsonString(tabInfo, List.class);
        MultiViewTempService.getInstance().setLabelEvent(args, formView, this, tabList);

    }


    /**
     * Opens the initial tab after data binding. "currpage" names the tab to show, "erfileid" is
     * forwarded to the child page, and the same key, upper-cased, selects the highlighted tab
     * style.
     */
    @Override
    public void afterBindData(EventObject args) {

        super.afterBindData(args);

        IFormView view = getView();
        final String regNumber = (String) view.getFormShowParameter().getCustomParam("currpage");

        Long erFileId = HRJSONUtils.getLongValOfCustomParam(view.getFormShowParameter().getCustomParam("erfileid"));
        //在容器中展示当前的页面
        showRightPageInContainer(regNumber, erFileId);

        // regNumber is dereferenced here, so "currpage" has to be present. The lookup in
        // showRightPageInContainer ignores case, while setSelectStyle receives the upper-cased
        // key.
        MultiViewTempService.getInstance().setSelectStyle(regNumber.toUpperCase(Locale.ENGLISH), this.getView());

        // 设置人员头像展示
        setPersonHeadPanel(view);

        FormShowParameter formShowParameter = view.getFormShowParameter();
        // The tip appears only when isSkipMiddleLevel is Boolean.TRUE and both "preview" and
        // "defaultrule" are empty. For example, an open with isSkipMiddleLevel true and a
        // non-empty "preview" shows no tip.
        if (Boolean.TRUE.equals(formShowParameter.getCustomParam("isSkipMiddleLevel")) && HRStringUtils.isEmpty((String) formShowParameter.getCustomParam("preview")) && HRStringUtils.isEmpty((String) formShowParameter.getCustomParam("defaultrule"))) {
            this.getView().showTipNotification(ResManager.loadKDString("没有匹配的业务规则，当前页面将为您显示默认方案。若不符合要求，请联系管理员调整业务规则", "MultiViewTemplatePlugin_1",
                    "sihc-soebs-formplugin", new Object[0]));
        }
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs event) {

        super.preOpenForm(event);

    }

    /**
     * Any label click is treated as a tab switch: the upper-cased label key is matched against the
     * tab targetkey values. A label whose key matches no tab ends silently in
     * showRightPageInContainer.
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        if (evt.getSource() instanceof Label) {
            Label curClickLabel = (Label) evt.getSource();
            String labelName = curClickLabel.getKey();

            FormShowParameter formShowParameter = this.getView().getFormShowParameter();
            Long erFileId = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("erfileid"));
            this.showRightPageInContainer(labelName.toUpperCase(Locale.ENGLISH), erFileId);
            MultiViewTempService.getInstance().setSelectStyle(labelName.toUpperCase(Locale.ENGLISH), this.getView());
        }
    }


    /**
     * Finds the first tab whose targetkey equals relatedNumber, ignoring case. It then stops at
     * the first failing check, in this order: data-right change on the grandparent view, page
     * permission, cadre-file change, managing-organization change. Only when every check passes is
     * the tab's page shown in "mainpagepanel" with the file context passed on as custom params.
     */
    private void showRightPageInContainer(String relatedNumber, Long erFileId) {
        // 根据标签找到对应的页面Id
        IFormView view = getView();
        FormShowParameter formShowParameter = view.getFormShowParameter();
        String tabParam = (String) formShowParameter.getCustomParam("tabentryparam");

        List<Map<String, Object>> tabList = (List<Map<String, Object>>) SerializationUtils.fromJsonString(tabParam, List.class);
        Map<String, Object> currentAssoci = null;
        for (Map<String, Object> tabMap : tabList) {
            String regNumber = (String) tabMap.get("targetkey");
            if (relatedNumber.equalsIgnoreCase(regNumber)) {
                currentAssoci = tabMap;
                break;
            }
        }
        // An unknown tab key does nothing and shows no message.
        if (currentAssoci == null) {
            return;
        }
        String formId = (String) currentAssoci.get("pagenumber");
        // 数据权限已变更时不再继续打开页面
        if (Objects.nonNull(getView().getParentView().getParentView())) {
            boolean cancelDataRight = getView().getParentView().getParentView().getFormShowParameter().isCancelDataRight();
            logger.info("DynFilePagePlugin showRightPageInContainer cancelDataRight:{}", cancelDataRight);
            if (cancelDataRight) {
                getView().showConfirm(ResManager.loadKDString("对不起，您的数据权限已发生变更，无法继续操作，请重新打开页面。", "CadreFileListPlugin_12", "sihc-soebs-formplugin", new Object[0]), MessageBoxOptions.None);
                return;
            }
        }
        String appId = this.getView().getFormShowParameter().getAppId();
        // Permission is checked for the tab's page number within this app, using a fixed
        // permission item id. On failure the standard no-permission message is shown.
        boolean hasPerm = MultiViewTempService.hasPerm(formId, "47150e89000000ac", appId);
        if (!hasPerm) {
            this.getView().showErrorNotification(HRBaseUtils.getNoPermMsg());
            return;
        }
        String billFormId = (String) formShowParameter.getCustomParam("billFormId");
        // The cast requires "fileId" to be stored as a Long in the custom params.
        Long fileId = (Long) formShowParameter.getCustomParam("fileId");
        CadreFileQueryService cadreFileQueryService = new CadreFileQueryService();
        Boolean cadreFileChanged = cadreFileQueryService.getCadreFileChanged(billFormId, fileId);
        Set<String> formIds = Sets.newHashSet("soebs_cadrefile", "soebs_bakcadrefile");
        // The change check applies only to the two cadre-file forms; for any other billFormId the
        // result of getCadreFileChanged is ignored.
        if (formIds.contains(billFormId) && cadreFileChanged) {
            view.showTipNotification(ResManager.loadKDString("数据已发生变化，请关闭页面。","AddBakCadrePeriodPlugin_0","sihc-soebs-formplugin",new Object[0]));
            return;
        }
        // Only "soebs_cadrefile" also checks whether the file's managing organization has changed.
        if (HRStringUtils.equals(billFormId, "soebs_cadrefile")){
            boolean changeManageOrg = cadreFileQueryService.isChangeManageOrg(fileId);
            if (changeManageOrg) {
                view.showTipNotification(ResManager.loadKDString("数据已发生变化，请关闭页面。","AddBakCadrePeriodPlugin_0","sihc-soebs-formplugin",new Object[0]));
                return;
            }
        }
        // The child is shown in the "mainpagepanel" container with the tab's groupname as caption
        // and its mappingFormid as "entityId". The whole tab entry is passed as JSON under
        // "params".
        FormShowParameter formType = MultiViewTempService.getInstance().showFormType("3");
        MultiViewTempService.getInstance().commonForm(formType, formId, "mainpagepanel", ShowType.InContainer);
        formType.setCaption((String) currentAssoci.get("groupname"));
        formType.setCustomParam("entityId", currentAssoci.get("mappingFormid"));
        formType.setCustomParam("erfileid", erFileId);
        formType.setCustomParam("preview", this.getView().getFormShowParameter().getCustomParam("preview"));
        formType.setCustomParam("tabentry", "tabentry");
        MultiViewTempService.getInstance().setCommonCustomParam(formType, view);
        formType.setCustomParam("params", SerializationUtils.toJsonString(currentAssoci));
        // Snapshot-related params are copied from this page's show parameter onto the child's.
        SoeBsMultiViewSnapHelper.setFileSnapParam(formShowParameter, formType);
        // 设置底层用户隔离判断改为false
        formType.setCustomParam("isCancelDataRight", false);
        // billFormId and fileId are forwarded unchanged from this page's show parameter.
        formType.setCustomParam("billFormId", this.getView().getFormShowParameter().getCustomParam("billFormId"));
        formType.setCustomParam("fileId", this.getView().getFormShowParameter().getCustomParam("fileId"));

        view.showForm(formType);


    }

    /**
     * Builds a separate show parameter for the person header from "headentryparam" and forwards
     * file type, preview, billFormId, file type number and snapshot params. The header opens in
     * edit status only for "soebs_cadrefile", otherwise in view status, and is placed in
     * "baseinfopanel".
     */
    private void setPersonHeadPanel(IFormView view) {
        String headInfo = (String) view.getFormShowParameter().getCustomParam("headentryparam");
        List<Map<String, Object>> tabList = (List<Map<String, Object>>) SerializationUtils.fromJsonString(headInfo, List.class);
        FormShowParameter dyFrom = new FormShowParameter();

        dyFrom.setCustomParam("erfiletype", view.getFormShowParameter().getCustomParam("erfiletype"));
        dyFrom.setCustomParam("preview", this.getView().getFormShowParameter().getCustomParam("preview"));
        dyFrom.setCustomParam("tabentry", "tabentry");
        String billFormId = (String) this.getView().getFormShowParameter().getCustomParam("billFormId");
        dyFrom.setCustomParam("billFormId", billFormId);
        dyFrom.setCustomParam("filetypenumber", view.getFormShowParameter().getCustomParam("filetypenumber"));
        SoeBsMultiViewSnapHelper.setFileSnapParam(view.getFormShowParameter(), dyFrom);
        if (HRStringUtils.equals("soebs_cadrefile", billFormId)) {
            dyFrom.setStatus(OperationStatus.EDIT);
        } else {
            dyFrom.setStatus(OperationStatus.VIEW);
        }
        MultiViewTempService.getInstance().showHeadFrom(dyFrom, tabList, this, "baseinfopanel", view);

    }




}
