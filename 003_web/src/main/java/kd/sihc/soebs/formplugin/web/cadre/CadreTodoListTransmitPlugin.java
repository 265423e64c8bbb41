package kd.sihc.soebs.formplugin.web.cadre;

import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.sihc.soebs.common.constants.cadrefile.CadreFileTransmitConstants;
import kd.sihc.soebs.common.util.PropUtils;

/**
 * @description:干部待办清单 - 转交弹窗插件
 */

public class CadreTodoListTransmitPlugin extends HRDynamicFormBasePlugin implements CadreFileTransmitConstants, BeforeF7SelectListener {


    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Registering this plugin makes beforeF7Select run for the target manage org field.
        BasedataEdit manageOrg = (BasedataEdit) getControl("targetmanageorg");
        manageOrg.addBeforeF7SelectListener(this);
        manageOrg.setF7BatchFill(false);
    }

    private Object[] getIdArr() {
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        // A missing or empty id list gives an empty array, and then the entry stays empty.
        JSONArray idArr = (JSONArray) showParameter.getCustomParam("cadreFileId");
        if (CollectionUtils.isEmpty(idArr)) {
            return new Object[0];
        }
        return idArr.toArray();
    }
    private DynamicObject[] getEntryDOArrFromDB() {
        Object[] idArr = this.getIdArr();
        if (idArr.length == 0) {
            return new DynamicObject[0];
        }
        // This uses the same status "1" filter as the list. Rows processed after the dialog opened
        // are left out.
        return Arrays.stream(HRBaseServiceHelper.create("soebs_cadretodolist")
                        .query("id,pid,targetmanageorg", new QFilter[]{new QFilter("id", "in", Arrays.asList(idArr)), new QFilter("operatestatus", "=", "1")}))
                .toArray(DynamicObject[]::new);
    }

    private Object[] getEntryBillId() {
        return getModel().getEntryEntity("entryentity").stream().map(dy -> dy.getLong("id")).toArray();
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        TableValueSetter tableValueSetter = new TableValueSetter(new String[0]);
        DynamicObject[] dynamicObjects = this.getEntryDOArrFromDB();
        List<Long> pIdList = Arrays.stream(dynamicObjects).map(dy1 -> dy1.getLong("pid")).collect(Collectors.toList());
        DynamicObject[] cadreFileDOArr = HRBaseServiceHelper.create("soebs_cadrefile").loadDynamicObjectArray(
                new QFilter[]{new QFilter("pid", "in", pIdList), new QFilter("iscurrentversion", "=", Character.valueOf(
                        '1'))});

        for (DynamicObject dy : dynamicObjects) {
            Arrays.stream(cadreFileDOArr).filter(cadreFileDO -> cadreFileDO.getLong("pid") == dy.getLong("pid")).findFirst().ifPresent(cadreFileDO -> {
                // Each addField call adds one value per row, so all four fields are added together
                // to keep rows aligned. sysadvicemanageorg keeps the suggested org;
                // targetmanageorg starts with the same id and stays editable.
                tableValueSetter.addField("cadrefile", new Object[]{(cadreFileDO).get("id")}).addField("id", new Object[]{dy.getLong("id")}).
                        addField("sysadvicemanageorg", new Object[]{dy.getLong(PropUtils.getIdDot("targetmanageorg"))}).addField("targetmanageorg", new Object[]{dy.get(PropUtils.getIdDot("targetmanageorg"))});
            });
        }

        AbstractFormDataModel model = (AbstractFormDataModel)this.getModel();
        model.batchCreateNewEntryRow("entryentity", tableValueSetter);
    }


    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if (HRStringUtils.equals(operateKey, "ok")) {
            OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
            // If the ok operation fails, the dialog stays open and no confirmation is asked.
            if (!operationResult.isSuccess()) {
                return;
            }

            this.getView().showConfirm(ResManager.loadKDString("转交档案后，干部管理权组织发生变更的干部档案将不再由您继续管理，是否确定转交？", "CadreFileTransmitPlugin_0", "sihc-soebs-formplugin", new Object[0]),
                    MessageBoxOptions.OKCancel, new ConfirmCallBackListener("okConfirm", this));
        }

    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        if (HRStringUtils.equals(callBackId, "okConfirm")) {
            // Cancel closes without returning data, so the list callback does nothing.
            if (result == MessageBoxResult.Cancel) {
                this.getView().close();
            }

            if (result == MessageBoxResult.Yes) {
                DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
                // The key is the cadre file pid. For duplicate pids the first row wins: pid 7 with
                // orgs 10 then 20 gives 7 → 10.
                Map<Long, Long> newManageOrgMap = (Map)entryEntity.stream().collect(Collectors.toMap(dy -> dy.getLong(PropUtils.getKeyDot("cadrefile", "pid")), dy -> dy.getLong(PropUtils.getIdDot("targetmanageorg")), (v1, v2) -> {
                    return v1;
                }));

                Map<String, Object> data = Maps.newHashMapWithExpectedSize(2);
                data.put("newManageOrgMap", newManageOrgMap);
                // The ids of all entry rows are returned, including rows whose target org was not
                // changed.
                data.put("id", this.getEntryBillId());
                this.getView().returnDataToParent(data);
                this.getView().close();
            }

        }
    }


    /**
     * 目标管理组织 F7 选择时查看全部实体
     * @param evt
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String name = evt.getProperty().getName();
        // Only the target manage org F7 is widened to all entities.
        if (HRStringUtils.equals(name, "targetmanageorg")) {
            FormShowParameter showParameter = evt.getFormShowParameter();
            showParameter.setCustomParam("struct_project_is_to_all_areas", "true");
        }

    }
}
