/*
 * Lists reserve-cadre to-do records and drives the "remove" and "ignore" actions on them.
 * Organization lookups in the filter are limited to fixed structure projects. The status filter
 * defaults to "1", and rows with status "4" are always excluded. For pre_remove and pre_ignore,
 * the selection is checked before the operation. After at least one row succeeds, a modal dialog
 * opens with the ids of the selected rows that still have status "1". When several rows fail, each
 * error message is prefixed with its row's label.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.FilterColumn;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.sihc.soebs.common.constants.bakcadre.BakCadreTodoListConstants;
import kd.sihc.soebs.common.util.NumberNameConvertUtils;
import kd.sihc.soebs.formplugin.web.common.ListSelectCountCheck;

/**
 * @Description 罗列出基础库中到期待处理的数据
 */
public class BakCadreTodoBillList extends HRCoreBaseBillList implements ListSelectCountCheck,BakCadreTodoListConstants {

    /**
     * 过滤器F7选择前，按组织结构方案限制可选范围
     */
    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        super.filterContainerBeforeF7Select(args);
        String fieldName = args.getFieldName();
        // 管理组织、行政组织根据结构方案限制
        if ("manageorg.name".equals(fieldName) || "manageorg.id".equals(fieldName) ) {
            Map<String, Object> customParams = args.getCustomParams();
            customParams.put("struct_project_is_to_all_areas","true");
            List<Long> ids = Collections.singletonList(1040L);
            customParams.put("struct_project_ids", SerializationUtils.toJsonString(ids));
        }
        // The administrative organization uses its own fixed structure project id, set the same
        // way as above.
        if ("adminorg.name".equals(fieldName) || "adminorg.id".equals(fieldName) ) {
            Map<String, Object> customParams = args.getCustomParams();
            customParams.put("struct_project_is_to_all_areas","true");
            List<Long> ids = Collections.singletonList(1010L);
            customParams.put("struct_project_ids", SerializationUtils.toJsonString(ids));
        }
    }

    /**
     * 过滤器设定默认值
     * filterContainerInit
     *
     * @param args filterContainerEvent
     */
    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        //处理状态默认为待处理
        List<FilterColumn> commonFilterColumns = args.getCommonFilterColumns();
        Optional<FilterColumn> first = commonFilterColumns.stream()
                .filter(filterColumn -> HRStringUtils.equals(filterColumn.getFieldName(), "operatestatus"))
                .findFirst();
        // The default is set only when an operatestatus column exists among the common filters.
        first.ifPresent(filterColumn -> filterColumn.setDefaultValue("1"));

    }

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        //后台代码按 操作类型 !=4处理
        e.addCustomQFilter(new QFilter("operatestatus", "!=", "4"));

    }


    /**
     * 该方法校验仅用于“移除”和“忽略”按钮操作
     *
     * @param args
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);

        AbstractOperate operate = (AbstractOperate) args.getSource();

        // Only these two operation keys get the selection check; all other operations pass through
        // unchecked.
        if (HRStringUtils.equals(operate.getOperateKey(), "pre_remove")
                || HRStringUtils.equals(operate.getOperateKey(), "pre_ignore")) {
            //存在未勾选记录的情况
            listSelectCountCheck(this.getView(), args, this.getSelectedRows());

        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // On failure, error messages are relabelled first. Processing still goes on if some rows
        // succeeded.
        if (null != operationResult && !operationResult.isSuccess()) {
            handleOperationResult(operationResult, this.getSelectedRows().getPrimaryKeyValues());

        }
        // The dialog opens only when at least one primary key succeeded.
        if (null == operationResult || CollectionUtils.isEmpty(operationResult.getSuccessPkIds())) {
            return;
        }
        // Hides the standard result message, because a dialog follows.
        operationResult.setShowMessage(false);

        String operateKey=afterDoOperationEventArgs.getOperateKey();
        if (HRStringUtils.equals(operateKey,"pre_remove")) {
            //校验通过，打开弹窗
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("soebs_bakcadretodoquit");
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            //回调函数处理
            CloseCallBack closeCallBack = new CloseCallBack(this, "soebs_bakcadretodoquit");
            // Only the selected rows still at status "1" are passed on; see filterSelectRow.
            showParameter.setCustomParam("cadreFileId", filterSelectRow());
            showParameter.setCloseCallBack(closeCallBack);
            this.getView().showForm(showParameter);
        }

        if (HRStringUtils.equals(operateKey,"pre_ignore")) {
            //校验通过，打开弹窗
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("soebs_bakcadretodoignore");
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            showParameter.setCustomParam("cadreFileId", filterSelectRow());
            CloseCallBack closeCallBack = new CloseCallBack(this, "soebs_bakcadretodoignore");
            showParameter.setCloseCallBack(closeCallBack);
            this.getView().showForm(showParameter);
        }

    }

    /**
     * @param operationResult
     * @param idArr           批量操作ID数组
     */
    private void handleOperationResult(OperationResult operationResult, Object[] idArr) {
        // Loads the selected records and maps each id to its label. With two or more ids, each
        // error message whose pk has a label becomes "label：message". A single selection keeps the
        // original message.
        DynamicObject[] dynamicObjects = HRBaseServiceHelper.create("soebs_bakcadretodolist").loadDynamicObjectArray(idArr);
        Map<Long, String> numberNameMap = NumberNameConvertUtils.getNumberNameMap(dynamicObjects);
        //只有一条数据的不用特殊处理
        if (idArr.length > 1) {
            for (IOperateInfo iOperateInfo : operationResult.getAllErrorOrValidateInfo()) {
                OperateInfo operateInfo = (OperateInfo) iOperateInfo;
                String message = operateInfo.getMessage();
                // The pk value goes through a String into a long, so both Long and string keys
                // resolve to the map's keys.
                String messageValid = numberNameMap.get(Long.parseLong(String.valueOf(operateInfo.getPkValue())));
                if (HRStringUtils.isNotEmpty(messageValid)) {
                    operateInfo.setMessage(messageValid + "：" + message);
                }
            }
        }
    }
    /**
     * Re-queries the selected ids and keeps only rows whose status is "1". For example, three
     * selected rows where one has status "2" give two ids. The ids are returned as Long values in
     * an Object[].
     */
    private Object[] filterSelectRow() {
        return Arrays.stream(HRBaseServiceHelper.create("soebs_bakcadretodolist").query(
                "id",
                new QFilter[]{new QFilter("id", "in",
                        Arrays.asList(this.getSelectedRows().getPrimaryKeyValues())), new QFilter("operatestatus", "=", "1")})).map(dy -> dy.getLong("id")).toArray();
    }
}
