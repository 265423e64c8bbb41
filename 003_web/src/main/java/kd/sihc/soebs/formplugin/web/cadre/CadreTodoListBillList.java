package kd.sihc.soebs.formplugin.web.cadre;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.FilterColumn;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.sihc.soebs.common.util.NumberNameConvertUtils;
import kd.sihc.soebs.formplugin.web.common.ListSelectCountCheck;

/**
 * @description:干部待办清单列表插件
 */
public class CadreTodoListBillList extends HRCoreBaseBillList implements ListSelectCountCheck {

    /**
     * 加载 F7 过滤条件
     * @param args
     */
    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        // The base class handles the event first, so the custom params put below overwrite any it
        // set under the same keys.
        super.filterContainerBeforeF7Select(args);
        String fieldName = args.getFieldName();
        //查询区过滤
        if ("manageorg.name".equals(fieldName)||"manageorg.id".equals(fieldName)) {
            Map<String, Object> customParams = args.getCustomParams();
            // 是否看全部实体
            customParams.put("struct_project_is_to_all_areas", "true");
            // 结构类型
            List<Long> ids = Collections.singletonList(1040L);
            customParams.put("struct_project_ids", SerializationUtils.toJsonString(ids));
        }
        //查询区过滤
        if ("adminorg.name".equals(fieldName)||"adminorg.id".equals(fieldName)) {
            Map<String, Object> customParams = args.getCustomParams();
            // 是否看全部实体
            customParams.put("struct_project_is_to_all_areas", "true");
            // 结构类型
            List<Long> ids = Collections.singletonList(1010L);
            customParams.put("struct_project_ids", SerializationUtils.toJsonString(ids));
        }
    }
    //根据待办处理状态动态设置目标管理组织的显示状态
    @Override
    public void packageData(PackageDataEvent e) {
        super.packageData(e);
        // packageData fires per cell, and its source is the column being formatted, so only cells
        // of the targetmanageorg.name column are changed here.
        AbstractColumnDesc columnDesc = (AbstractColumnDesc)e.getSource();
        String fieldKey = columnDesc.getFieldKey();
        if (HRStringUtils.equals("targetmanageorg.name",fieldKey)){
            String operateStatus = e.getRowData().getString("operatestatus");
            // For any row whose operatestatus is not "2", only the displayed text is cleared; the
            // row data itself is left as it is.
            if(!HRStringUtils.equals(operateStatus,"2")){
                e.setFormatValue(null);
            }
        }
    }

    //设置列表处理状态过滤条件默认值为未处理
    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        List<FilterColumn> commonFilterColumns = args.getCommonFilterColumns();
        // Takes the first common filter column on operatestatus; if the list has no such column,
        // no default is set.
        FilterColumn filterColumn = commonFilterColumns.stream().filter(e -> HRStringUtils.equals(e.getFieldName(), "operatestatus")).findFirst().orElse(null);
        if (!Objects.isNull(filterColumn)){
            // Value "1" is pre-selected when the filter area opens, and the user can still change
            // it.
            filterColumn.setDefaultValue("1");
        }
    }

    /**
     * Adds a fixed condition on top of the user's filters, so rows with operatestatus "4" never
     * appear, whatever status is picked.
     */
    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        e.addCustomQFilter(new QFilter("operatestatus", "!=", "4"));
    }

    /**
     * 按钮操作 - 执行前
     * @param args
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args){
        super.beforeDoOperation(args);
        AbstractOperate operate = ((AbstractOperate)args.getSource());
        //创建、转交、一键忽略按钮 - 选中行数量校验
        if ((HRStringUtils.equals(operate.getOperateKey(), "createfile")||
                HRStringUtils.equals(operate.getOperateKey(), "transmitfile")||
                HRStringUtils.equals(operate.getOperateKey(), "pre_ignore"))&&
                listSelectCountCheck(getView(),args,getSelectedRows())){
            return;
        }

        DynamicObject[] dynamicObjects = HRBaseServiceHelper.create("soebs_cadretodolist")
                .loadDynamicObjectArray(getSelectedRows().getPrimaryKeyValues());
        Map<String, List<DynamicObject>> map = Arrays.stream(dynamicObjects).collect(Collectors.groupingBy(dy -> dy.getString("todotype")));
        //不能创建干部档案的干部待办清单需做提示
        if (HRStringUtils.equals(operate.getOperateKey(), "createfile")&&map.size()>0) {
            // A single selected row of type "2" cancels createfile for the whole selection, even
            // if the other rows are of type "1".
            if(map.containsKey("2")){
                getView().showTipNotification(ResManager.loadKDString("请选择待办类型为创建干部档案的数据。", "CadreTodoListBillList_0", "sihc-soebs-formplugin", new Object[0]));
                args.setCancel(true);
            }
        }

        //不能转交干部档案的干部待办清单需做提示
        if (HRStringUtils.equals(operate.getOperateKey(), "transmitfile")&&map.size()>0) {
            // Mirror rule: a single row of type "1" cancels transmitfile for the whole selection.
            if(map.containsKey("1")){
                getView().showTipNotification(ResManager.loadKDString("请选择待办类型为转交干部档案的数据。", "CadreTodoListBillList_1", "sihc-soebs-formplugin", new Object[0]));
                args.setCancel(true);
            }
        }
    }

    /**
     * 按钮操作 - 执行后
     * @param afterDoOperationEventArgs
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs){
        super.afterDoOperation(afterDoOperationEventArgs);
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        //操作失败时在错误信息前拼接单据编号名称
        if (operationResult != null && !operationResult.isSuccess()) {
            // Runs only on failure. Error messages get the bill's number and name in front, but
            // handleOperationResult does this only when more than one row is selected.
            handleOperationResult(operationResult,getSelectedRows().getPrimaryKeyValues());
        }

        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if (HRStringUtils.equals(operateKey, "createfile")){
            // createfile refreshes the list whatever the outcome, and before the null check on the
            // result.
            getView().invokeOperation("refresh");
        }

        if (operationResult == null) {
            return;
        }

        if (HRStringUtils.equals(operateKey, "transmitfile")
                ||HRStringUtils.equals(operateKey, "pre_ignore")) {
            // If no row succeeded, no dialog opens and the framework's result message is still
            // shown.
            if (CollectionUtils.isEmpty(operationResult.getSuccessPkIds())) {
                return;
            }
            //批量操作值屏蔽批量操作弹框
            operationResult.setShowMessage(false);
        }

        //转交按钮打开弹框暂存可操作的级联单据ID
        if (HRStringUtils.equals(operateKey, "transmitfile")) {
            // The close callback's action id soebs_todotransmit is what closedCallBack matches.
            // The dialog is given ids from filterSelectRow, meaning the selected rows still in
            // status "1", not this operation's success ids.
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("soebs_todotransmit");
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            CloseCallBack closeCallBack = new CloseCallBack(this, "soebs_todotransmit");
            showParameter.setCustomParam("cadreFileId", this.filterSelectRow());
            showParameter.setCloseCallBack(closeCallBack);
            this.getView().showForm(showParameter);
        }
        //一键忽略按钮打开弹框暂存可操作的级联单据ID
        if (HRStringUtils.equals(operateKey, "pre_ignore")) {
            // Same pattern for the ignore dialog, under action id soebs_todoignore.
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("soebs_todoignore");
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            showParameter.setCustomParam("cadreFileId", this.filterSelectRow());
            CloseCallBack closeCallBack = new CloseCallBack(this, "soebs_todoignore");
            showParameter.setCloseCallBack(closeCallBack);
            this.getView().showForm(showParameter);
        }
    }

    /**
     * 批量操作时，在错误信息前拼接对应单据的编号名称
     * @param operationResult 操作结果
     * @param idArr 单据ID
     */
    private void handleOperationResult(OperationResult operationResult, Object[] idArr) {
        // Builds an id-to-text map from the loaded bills through NumberNameConvertUtils; the map
        // is only read in the batch branch below.
        DynamicObject[] dynamicObjects = HRBaseServiceHelper.create("soebs_cadretodolist").loadDynamicObjectArray(idArr);
        Map<Long, String> numberNameMap = NumberNameConvertUtils.getNumberNameMap(dynamicObjects);
        //仅批量操作时拼接
        if (idArr.length > 1) {
            for (IOperateInfo iOperateInfo : operationResult.getAllErrorOrValidateInfo()) {
                OperateInfo operateInfo = (OperateInfo)iOperateInfo;
                String message = operateInfo.getMessage();
                // The pk value goes through its string form to a Long so it matches the map's
                // keys. For example, if the map holds text T for pk 1001, that row's message
                // becomes T, a full-width colon, then the original message.
                String appendMsg = numberNameMap.get(Long.parseLong(String.valueOf(operateInfo.getPkValue())));
                // Errors whose pk has no entry in the map keep their original message.
                if (HRStringUtils.isNotEmpty(appendMsg)) {
                    operateInfo.setMessage(appendMsg + "：" + message);
                }
            }
        }
    }

    /**
     * 弹框返回事件
     * @param closedCallBackEvent
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();

        //转交弹框点击确定回调
        if (HRStringUtils.equals(actionId, "soebs_todotransmit") ) {
            // The transmit dialog's return map is read for id, cast to Object[], and
            // newManageOrgMap. A close without data returns early, and no operation runs.
            Map<String, Object> returnData = (Map)closedCallBackEvent.getReturnData();
            if (CollectionUtils.isEmpty(returnData)) {
                return;
            }

            OperateOption option = OperateOption.create();
            //根据新目标管理组织强制给新的干部赋值的map
            option.setVariableValue("CadreFileInfo", JSON.toJSONString(returnData.get("newManageOrgMap")));
            option.setVariableValue("currbizappid", this.getView().getFormShowParameter().getAppId());
            // Runs dotransmit on the returned ids, then puts bill numbers and names in front of
            // the batch errors before showing either the success tip or the full result.
            OperationResult operationResult = OperationServiceHelper.executeOperate("dotransmit",
                    "soebs_cadretodolist",(Object[])returnData.get("id"),option);
            if (Objects.isNull(operationResult)) {
                return;
            }
            this.handleOperationResult(operationResult,(Object[])returnData.get("id"));
            if (operationResult.isSuccess()) {
                this.getView().showSuccessNotification(ResManager.loadKDString("转交档案成功。", "CadreFileListPlugin_3",
                        "sihc-soebs-formplugin", new Object[0]));
            } else {
                this.getView().showOperationResult(operationResult, ResManager.loadKDString("转交档案", "CadreFileListPlugin_2",
                        "sihc-soebs-formplugin", new Object[0]));
            }

            // The list refreshes after both success and failure.
            this.getView().invokeOperation("refresh");
        }

        //一键忽略弹框点击确定回调
        if (HRStringUtils.equals(actionId, "soebs_todoignore")) {
            OperateOption option = OperateOption.create();
            Map returnData = (Map)closedCallBackEvent.getReturnData();
            if (CollectionUtils.isEmpty(returnData)) {
                return;
            }
            // Here the ids come back as a fastjson JSONArray, unlike the Object[] on the transmit
            // path, so toArray converts them before the operation call.
            JSONArray id = (JSONArray) returnData.get("id");

            //忽略原因
            option.setVariableValue("ignoreinfo", JSON.toJSONString(returnData.get("ignorereason")));
            option.setVariableValue("currbizappid", this.getView().getFormShowParameter().getAppId());
            OperationResult operationResult = OperationServiceHelper.executeOperate("ignore",
                    "soebs_cadretodolist",(Object[])id.toArray(),option);
            if (Objects.isNull(operationResult)) {
                return;
            }
            this.handleOperationResult(operationResult,id.toArray());
            if (operationResult.isSuccess()) {
                this.getView().showSuccessNotification(ResManager.loadKDString("一键忽略成功。", "CadreFileListPlugin_6",
                        "sihc-soebs-formplugin", new Object[0]));
            } else {
                this.getView().showOperationResult(operationResult, ResManager.loadKDString("一键忽略", "CadreFileListPlugin_7",
                        "sihc-soebs-formplugin", new Object[0]));
            }

            this.getView().invokeOperation("refresh");
        }

    }

    /**
     * Queries the currently selected ids again, keeps only rows whose operatestatus is "1", and
     * returns their ids as Longs. For example, selecting three rows where one has status "2"
     * yields two ids.
     */
    private Object[] filterSelectRow() {
        return Arrays.stream(HRBaseServiceHelper.create("soebs_cadretodolist")
                .query("id,pid,targetmanageorg", new QFilter[]{new QFilter("id", "in",
                        Arrays.asList(getSelectedRows().getPrimaryKeyValues())), new QFilter("operatestatus", "=",
                        "1")})).map(dy -> dy.getLong("id")).toArray();
    }
}
