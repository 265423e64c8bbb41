/*
 * Shows a cadre file's detail in the flexpanelap1 container and guards the operations run from it.
 * afterBindData reads the billFormId, fileId and cnfId custom parameters and loads the record. It
 * then calls showRelatedPage, which gets a JSON page configuration from cacheJsonStr and opens
 * soebs_dynfilepage with it. cacheJsonStr builds that configuration from a soebs_multiviewconfig
 * row, using parsePageRegConfigHeadMap for the header rows. beforeDoOperation can cancel an
 * operation before it runs, and afterDoOperation switches the container between the full-info page
 * and the appointment approval page, or downloads an appointment file.
 */
package kd.sihc.soebs.formplugin.web.cadre;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.base.BaseShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkPlugin;
import kd.sdk.hr.hspm.common.ext.file.SideBarDataDTO;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card.CardExtCommon;
import kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.common.Person;
import kd.sihc.soebs.business.application.service.appedirecord.AppEdiRecordApplication;
import kd.sihc.soebs.business.cadre.file.PageRegConfigService;
import kd.sihc.soebs.business.domain.appointeditor.AppointEditorHelper;
import kd.sihc.soebs.business.formservice.SoeBsMultiViewSnapHelper;
import kd.sihc.soebs.opplugin.cadrefile.CadreFileCommonValidate;

import org.apache.commons.collections4.CollectionUtils;

@SdkPlugin(name = "人员档案动态侧边栏页面插件")
public class CadreFileDetailPlugin extends AbstractFormPlugin {

    private static final Log logger = LogFactory.getLog(CadreFileDetailPlugin.class);

    /**
     * Each time data is bound, the mode label is reset to full-info and the page is rebuilt from
     * the record loaded through the entity named by billFormId. cnfId is cast straight to Long, so
     * that parameter must hold a Long or null.
     */
    @Override
    public void afterBindData(EventObject args) {
        super.afterBindData(args);
        Label nameLabel = (Label)getView().getControl("labelap");
        nameLabel.setText(ResManager.loadKDString("当前模式：全信息集","CadreFileListPlugin_9",
                "sihc-soebs-formplugin", new Object[0]));
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        String billFormId = (String)formShowParameter.getCustomParam("billFormId");
        Object fileId = formShowParameter.getCustomParam("fileId");
        Long cnfId = (Long)formShowParameter.getCustomParam("cnfId");
        // In snapshot viewing, the flexpanelap panel is hidden.
        if (HRStringUtils.equals(billFormId, "soebs_cadrefilesnap")) {
            getView().setVisible(false, new String[]{"flexpanelap"});
        }
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(billFormId);
        DynamicObject dynamicObject = hrBaseServiceHelper.queryOne(fileId);
        showRelatedPage(dynamicObject,cnfId);
    }

    /**
     * Runs three checks in order, and the first that fails cancels the operation. The first check
     * runs only when a parent view exists: its cancel-data-right flag stops everything with a
     * confirm box. The other two run only for soebs_cadrefile: the record's businessstatus must be
     * "1", and the id must pass the managed-organization check.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        if (Objects.nonNull(getView().getParentView())){
            boolean cancelDataRight = getView().getParentView().getFormShowParameter().isCancelDataRight();
            logger.info("CadreFileDetailPlugin beforeDoOperation cancelDataRight:{}",cancelDataRight);
            if (cancelDataRight)
            {
                getView().showConfirm(ResManager.loadKDString("对不起，您的数据权限已发生变更，无法继续操作，请重新打开页面。", "CadreFileListPlugin_12",
                        "sihc-soebs-formplugin", new Object[0]), MessageBoxOptions.None);
                args.setCancel(true);
                return;
            }
        }
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        String billFormId = (String)formShowParameter.getCustomParam("billFormId");
        Object fileId = formShowParameter.getCustomParam("fileId");
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(billFormId);
        DynamicObject dynamicObject = hrBaseServiceHelper.queryOne(fileId);
        if (HRStringUtils.equals(billFormId, "soebs_cadrefile")) {
            // A record that is not found skips this status check and goes on to the scope check.
            if (Objects.nonNull(dynamicObject) && !HRStringUtils.equals(dynamicObject.getString("businessstatus"),"1")) {
                getView().showErrorNotification(ResManager.loadKDString("已不是您当前管理的在任干部。", "CadreFileListPlugin_13",
                        "sihc-soebs-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }
            //数据范围校验
            Map<Long, Boolean> result = CadreFileCommonValidate.validateManageOrg(Lists.newArrayList(fileId));
            // CadreFileCommonValidate returns a map from file id to whether the id is inside the
            // user's managed scope. A false entry cancels with the same message as the status
            // check.
            if (!result.get((Long)fileId)) {
                getView().showErrorNotification(ResManager.loadKDString("已不是您当前管理的在任干部。", "CadreFileListPlugin_13",
                        "sihc-soebs-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }
        }
    }

    /**
     * Asks the hrmp/hrcs data permission service's matchDataRule whether each id in the list
     * matches the current user's data rule. It passes the user, the soecadm app id, entity
     * soebs_cadrefile, a fixed key string and an "id in list" filter. The untyped reply is cast to
     * a map from id to Boolean.
     */
    public static Map<Long, Boolean> validateManageOrg(List<Object> cadreFileIdList) {
        String appId = AppMetadataCache.getAppInfo("soecadm").getId();
        return (Map)HRMServiceHelper.invokeBizService("hrmp", "hrcs", "IHRCSDataPermissionService", "matchDataRule", new Object[]{RequestContext.get().getCurrUserId(), appId, "soebs_cadrefile", "47150e89000000ac", new QFilter[]{new QFilter("id", "in", cadreFileIdList)}, Maps.newHashMapWithExpectedSize(1)});
    }

    /**
     * Acts only when the operation succeeded, and reloads the record first. changeapproval opens
     * soebs_appedirecord, changecadre goes back to the full-info page, and donothing_approval
     * saves appointment edit records and downloads the generated file. Any other key does nothing.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        if (operationResult.isSuccess()) {
            FormShowParameter formShowParameter = getView().getFormShowParameter();
            HRBaseServiceHelper hrBaseServiceHelper =
                    new HRBaseServiceHelper((String)formShowParameter.getCustomParam("billFormId"));
            DynamicObject dynamicObject =
                    hrBaseServiceHelper.queryOne((Long)formShowParameter.getCustomParam("fileId"));
            if (HRStringUtils.equals(operateKey, "changeapproval")) {
                Label nameLabel = (Label)getView().getControl("labelap");
                nameLabel.setText(ResManager.loadKDString("当前模式：任免审批表","CadreFileListPlugin_8",
                        "sihc-soebs-formplugin", new Object[0]));
                // Targets the same flexpanelap1 container that showRelatedPage uses, so the two
                // modes share one display area.
                BaseShowParameter pageFormShowParameter = new BaseShowParameter();
                pageFormShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
                pageFormShowParameter.getOpenStyle().setTargetKey("flexpanelap1");
                pageFormShowParameter.setFormId("soebs_appedirecord");
                pageFormShowParameter.setCustomParam("personid",dynamicObject.getLong("person.id"));
                pageFormShowParameter.setCustomParam("employeeid",dynamicObject.getLong("employee.id"));
                // resource "0" is the same value that donothing_approval puts in its person map.
                pageFormShowParameter.setCustomParam("resource","0");
                getView().showForm(pageFormShowParameter);
            }
            if (HRStringUtils.equals(operateKey, "changecadre")) {
                Label nameLabel = (Label)getView().getControl("labelap");
                nameLabel.setText(ResManager.loadKDString("当前模式：全信息集","CadreFileListPlugin_9",
                        "sihc-soebs-formplugin", new Object[0]));
                Long cnfId = (Long)formShowParameter.getCustomParam("cnfId");
                showRelatedPage(dynamicObject,cnfId);
            }
            if (HRStringUtils.equals(operateKey, "donothing_approval")) {
                // The list holds one map with the same three keys the approval page receives, so
                // the save and the download cover only this cadre.
                List<Map<String, Object>> personList = Lists.newArrayListWithExpectedSize(16);
                Map<String, Object> map = Maps.newHashMapWithExpectedSize(16);
                map.put("personid",dynamicObject.getLong("person.id"));
                map.put("employeeid",dynamicObject.getLong("employee.id"));
                map.put("resource","0");
                personList.add(map);
                List<Person> personObject = AppointEditorHelper.getPersonObject(personList);
                AppEdiRecordApplication appEdiRecordApplication = new AppEdiRecordApplication();
                // The edit records are saved before the download URL is built, and both steps use
                // the same Person list.
                appEdiRecordApplication.batchSaveAppEdiRecordList(personObject);
                String downLoadUrl = AppointEditorHelper.appointEditorUrl(personObject);
                getView().download(downLoadUrl);
            }
        }
    }

    /**
     * Deserializes the JSON from cacheJsonStr into a map; if that map is null or empty, an error
     * notification is shown and no page opens. The tabentry and headentity lists are re-serialized
     * into tabentryparam and headentryparam. currpage is the first tab's targetkey, so tabs with
     * targetkeys "a" and "b" give currpage "a"; when there are no tabs, currpage is not set.
     */
    private void showRelatedPage(DynamicObject dynamicObject,Long cnfId) {
        IFormView view = getView();
        String cnfStr = cacheJsonStr(cnfId);
        Map<String, Object> infoGroupConfig = SerializationUtils.fromJsonString(cnfStr, Map.class);
        if (infoGroupConfig != null && infoGroupConfig.size() != 0) {
            FormShowParameter pageFormShowParameter = new FormShowParameter();
            List<Map<String, Object>> tabEntryList = (List)infoGroupConfig.get("tabentry");
            List<Map<String, Object>> headEntryList = (List)infoGroupConfig.get("headentity");
            pageFormShowParameter.setCustomParam("tabentryparam", SerializationUtils.toJsonString(tabEntryList));
            pageFormShowParameter.setCustomParam("headentryparam", SerializationUtils.toJsonString(headEntryList));
            pageFormShowParameter.setCustomParam("cnfid", cnfId);
            if (CollectionUtils.isNotEmpty(tabEntryList)) {
                pageFormShowParameter.setCustomParam("currpage", ((Map) tabEntryList.get(0)).get("targetkey"));
            }

            pageFormShowParameter.setCustomParam("erfileid", dynamicObject.getLong("id"));
            pageFormShowParameter.setCustomParam("erfiletype", infoGroupConfig.get("erfiletype"));
            pageFormShowParameter.setCustomParam("filetype", infoGroupConfig.get("filetype"));
            pageFormShowParameter.setCustomParam("filetypenumber", infoGroupConfig.get("filetypenumber"));
            // preview is explicitly passed as null.
            pageFormShowParameter.setCustomParam("preview", (Object) null);
            pageFormShowParameter.setCustomParam("type", "tabentry");
            String billFormId = (String)getView().getFormShowParameter().getCustomParam("billFormId");
            //如果是查看快照，调用新增快照卡片
            if("soebs_cadrefilesnap".equals(billFormId)){
                Long fillId = (Long)getView().getFormShowParameter().getCustomParam("fileId");
                SoeBsMultiViewSnapHelper.setFileSnapData(fillId,pageFormShowParameter);
            }
            pageFormShowParameter.setCustomParam("billFormId", billFormId);
            // businessstatus is forwarded only for the live cadre file entity, not for snapshots.
            if ("soebs_cadrefile".equals(billFormId)){
                pageFormShowParameter.setCustomParam("businessstatus",dynamicObject.getString("businessstatus"));
            }
            setCommonCustomParam(pageFormShowParameter,view,dynamicObject);
            pageFormShowParameter.setCustomParam("isOnlyView",view.getFormShowParameter().getCustomParam("isOnlyView"));
            pageFormShowParameter.setCustomParam("fileId",view.getFormShowParameter().getCustomParam("fileId"));
            pageFormShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
            pageFormShowParameter.getOpenStyle().setTargetKey("flexpanelap1");
            pageFormShowParameter.setFormId("soebs_dynfilepage");
            // Forwards the parent view's cancel-data-right flag as isCancelDataRight, so the child
            // page gets the same flag that beforeDoOperation checks.
            boolean cancelDataRight = getView().getParentView().getFormShowParameter().isCancelDataRight();
            logger.info("CadreFileDetailPlugin showRelatedPage cancelDataRight:{}",cancelDataRight);
            pageFormShowParameter.setCustomParam("isCancelDataRight",cancelDataRight);
            getView().showForm(pageFormShowParameter);
        } else {
            getView().showErrorNotification(ResManager.loadKDString("程序异常，请联系管理员", "CadreFileListPlugin_4",
                    "sihc-soebs-formplugin", new Object[0]));
        }
    }

    /**
     * Loads the soebs_multiviewconfig row whose id is cnfId and collects number, name, filetype
     * (the erfiletype name) and filetypenumber, which holds the config's own number, the same
     * value as number. Group rows are parsed for "pc" by PageRegConfigService, header rows by
     * parsePageRegConfigHeadMap, and modifytime is added. The map, together with this view's show
     * parameter, is wrapped in a SideBarDataDTO and passed through CardExtCommon.reSetSideBarData.
     * The DTO's resulting configuration is what gets serialized and returned.
     */
    private String cacheJsonStr(Long cnfId) {
        HRBaseServiceHelper configHelper = new HRBaseServiceHelper("soebs_multiviewconfig");
        DynamicObject cnfDy = configHelper.loadDynamicObject(new QFilter("id", "=", cnfId));
        Map<String, Object> infoGroupConfig = new HashMap(16);
        infoGroupConfig.put("number", cnfDy.getString("number"));
        infoGroupConfig.put("name", cnfDy.getString("name"));
        infoGroupConfig.put("filetype", cnfDy.getString("erfiletype.name"));
        infoGroupConfig.put("filetypenumber", cnfDy.getString("number"));
        DynamicObjectCollection groupEntity = cnfDy.getDynamicObjectCollection("groupentity");
        // Group parsing is skipped when the config has no group rows, so no group-derived entries
        // are added.
        if (!groupEntity.isEmpty()) {
            PageRegConfigService.getInstance().parsePageRegConfigMainMap(infoGroupConfig, groupEntity, "pc");
        }
        this.parsePageRegConfigHeadMap(infoGroupConfig, cnfDy);
        infoGroupConfig.put("modifytime", cnfDy.getString("modifytime"));
        if (infoGroupConfig != null && infoGroupConfig.size() != 0) {
            SideBarDataDTO sideBarDataDTO = new SideBarDataDTO(infoGroupConfig, this.getView().getFormShowParameter());
            (new CardExtCommon()).reSetSideBarData(sideBarDataDTO);
            String cacheStr = SerializationUtils.toJsonString(sideBarDataDTO.getInfoGroupConfig());
            return cacheStr;
        } else {
            this.getView().showErrorNotification(ResManager.loadKDString("获取多视图配置信息失败。","CadreFileListPlugin_5",
                    "sihc-soebs-formplugin", new Object[0]));
            logger.info("CadreFileListPlugin cacheJsonStr cacheJsonStrEmpty", cnfId);
            return null;
        }
    }

    /**
     * Builds one map per headentity row, in row order, and stores the list under "headentity".
     * Field attributes come from the referenced fieldname object, while isedit and isaudit come
     * from the row itself. A row without fieldname still adds an empty map, so three rows with the
     * middle one unset give a list with a filled map, an empty map and a filled map.
     */
    private void parsePageRegConfigHeadMap(Map<String, Object> dbInfo, DynamicObject cnfDy) {
        List<Map<String, Object>> list = new ArrayList();
        DynamicObjectCollection headEntity = cnfDy.getDynamicObjectCollection("headentity");
        Iterator iterator = headEntity.iterator();

        while(iterator.hasNext()) {
            DynamicObject head = (DynamicObject)iterator.next();
            Map<String, Object> headMap = new HashMap(16);
            DynamicObject dynamicObject = head.getDynamicObject("fieldname");
            if (dynamicObject != null) {
                headMap.put("number", dynamicObject.getString("number"));
                headMap.put("name", dynamicObject.getString("name"));
                headMap.put("configurable", dynamicObject.getBoolean("configurable"));
                headMap.put("source", dynamicObject.getString("source.number"));
                headMap.put("istagshow", dynamicObject.getBoolean("istagshow"));
                headMap.put("isedit", head.getBoolean("headisedit"));
                headMap.put("isaudit", head.getBoolean("headisaudit"));
            }

            list.add(headMap);
        }

        dbInfo.put("headentity", list);
    }

    /**
     * Copies name, adminorgid, empentrel, cmpemp and empposrel from this view's own parameters.
     * The person, employee and depemp ids come from the loaded record.
     */
    public void setCommonCustomParam(FormShowParameter formShowParameter,IFormView view,DynamicObject dynamicObject) {
        formShowParameter.setCustomParam("name",view.getFormShowParameter().getCustomParam("name"));
        formShowParameter.setCustomParam("adminorgid",view.getFormShowParameter().getCustomParam("adminorgid"));
        formShowParameter.setCustomParam("empentrel",view.getFormShowParameter().getCustomParam("empentrel"));
        formShowParameter.setCustomParam("person",dynamicObject.getLong("person.id"));
        formShowParameter.setCustomParam("employee",dynamicObject.getLong("employee.id"));
        formShowParameter.setCustomParam("depemp",dynamicObject.getLong("depemp.id"));
        formShowParameter.setCustomParam("cmpemp",view.getFormShowParameter().getCustomParam("cmpemp"));
        formShowParameter.setCustomParam("empposrel",view.getFormShowParameter().getCustomParam("empposrel"));
    }
}
