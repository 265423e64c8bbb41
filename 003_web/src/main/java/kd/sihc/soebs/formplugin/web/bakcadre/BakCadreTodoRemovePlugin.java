/*
 * Lets the user confirm the exit of reserve cadre to-do records from a dialog, then runs the exit
 * as one batch. Before binding, it loads the records whose ids arrive in the "cadreFileId" show
 * parameter, keeping only rows with operatestatus "1". It presets the exit type and the
 * appointment situation when every loaded row agrees on them. After the dialog's own operation
 * succeeds, it runs "remove" on soebs_bakcadretodolist for the same ids, passing the entered
 * values as option variables. Failures get per-record name prefixes, and the parent view shows the
 * outcome and is refreshed.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import com.alibaba.fastjson.JSONArray;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.common.constants.bakcadre.BakCadreTodoListConstants;
import kd.sihc.soebs.common.util.NumberNameConvertUtils;
import kd.sihc.soebs.common.util.PropUtils;

/**
 *
 * @description 后备干部待办列表-退出界面
 *
 */
public class BakCadreTodoRemovePlugin extends AbstractFormPlugin implements ClickListener, BakCadreTodoListConstants {

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        DynamicObject[] dyArr = getEntryDOArrFromDB();
        // 无可退出的记录
        if ( dyArr.length == 0 ) {
            return;
        }
        // 退出类型
        Map<Long, List<DynamicObject>> quitTypeMap = Arrays.stream( dyArr )
                .collect( Collectors.groupingBy( dy -> dy.getLong( PropUtils.getIdDot("quittype" ) ) ) );
        // The group keys are quittype ids, so a single group means every record shares one exit
        // type. For example, three records all with quittype 5 give {5=[a,b,c]}, and 5 is preset.
        // Two different types leave the field empty for the user to pick.
        if ( quitTypeMap.size() == 1 ) {
            Set<Long> quitTypeSet = quitTypeMap.keySet();
            quitTypeSet.stream().findAny().ifPresent( quitType -> getModel().setValue( "exittype", quitType ) );
        }
        // 任免情况
        Map<String, List<DynamicObject>> appointInfoMap = Arrays.stream( dyArr )
                .collect( Collectors.groupingBy( dy -> dy.getString( "appointinfo" ) ) );
        // The same single-value rule applies to the appointinfo text, which fills appsituation
        // only when all records carry identical text.
        if ( appointInfoMap.size() == 1 ) {
            Set<String> appointInfoSet = appointInfoMap.keySet();
            appointInfoSet.stream().findAny().ifPresent( appointInfo -> getModel().setValue( "appsituation", appointInfo ) );
        }
    }

    /**
     * Reads the ids from the "cadreFileId" custom parameter, which is cast to a fastjson
     * JSONArray. An absent or empty parameter yields an empty array, so callers can test the
     * length instead of null. Each call reads the parameter again, so both uses in
     * afterDoOperation see the same ids.
     */
    private Object[] getIdArr() {
        FormShowParameter showParameter = getView().getFormShowParameter();
        JSONArray idArr = (JSONArray) showParameter.getCustomParam( "cadreFileId" );
        if ( CollectionUtils.isEmpty( idArr ) ) {
            return new Object[0];
        }
        return idArr.toArray();
    }

    /**
     * Returns an empty array without querying when there are no ids. Otherwise it fetches only the
     * listed fields, for rows whose id is in the list and whose operatestatus equals "1".
     */
    private DynamicObject[] getEntryDOArrFromDB() {
        Object[] idArr = getIdArr();
        if ( idArr.length == 0 ) {
            return new DynamicObject[0];
        }
        return Arrays.stream(
                        HRBaseServiceHelper.create( "soebs_bakcadretodolist" ).query(
                                "id,pid,person,appointinfo,quittype",
                                new QFilter[] { new QFilter( "id", "in", Arrays.asList( idArr ) ),
                                        new QFilter( "operatestatus", "=", "1" ) }
                        ) )
                .toArray( DynamicObject[]::new );
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation( afterDoOperationEventArgs );
        OperationResult result = afterDoOperationEventArgs.getOperationResult();
        // Nothing happens unless this dialog's own operation succeeded, so that operation acts as
        // the confirmation step before the batch exit.
        if ( result != null && result.isSuccess() ) {
            String reason = getModel().getDataEntity().getString( "reason" );
            String exitTypeId = getModel().getDataEntity().getDynamicObject( "exittype" ).getString( "id" );
            String appsituation = getModel().getDataEntity().getString( "appsituation" );
            // The reason, exit type id and appointment situation from the dialog travel to the
            // remove operation as option variables. currbizappid is passed as a fixed value.
            OperateOption option = OperateOption.create();
            option.setVariableValue( "reason", reason );
            option.setVariableValue( "exitTypeId", exitTypeId );
            option.setVariableValue( "appsituation", appsituation );
            option.setVariableValue( "currbizappid", "3CUZVOXOG9E8" );
            // 退出 批量操作
            OperationResult operationResult = OperationServiceHelper.executeOperate(
                            "remove",
                            "soebs_bakcadretodolist",
                            getIdArr(),
                            option
                    );
            // Failed results are enriched with record names before they are displayed.
            if ( !operationResult.isSuccess() ) {
                handleOperationResult( operationResult, getIdArr() );
            }
            if ( operationResult.isSuccess() ) {
                // Messages go to the parent view because this form is a child dialog opened from
                // the to-do list.
                getView().getParentView().showSuccessNotification(
                        ResManager.loadKDString( "后备干部档案退出成功。", "BakCadreRemove_1",
                                "sihc-soebs-formplugin" ) );
            } else {
                getView().getParentView().showOperationResult( operationResult,
                        ResManager.loadKDString( "后备退出", "BakCadreTodoRemovePlugin_0",
                                "sihc-soebs-formplugin" ) );
            }
            // The parent list is refreshed whether the exit succeeded or failed. sendFormAction
            // then pushes the parent's queued actions to the client.
            getView().getParentView().invokeOperation("refresh");
            getView().sendFormAction( getView().getParentView() );
        }
    }

    /**
     * 处理有些单据校验没通过问题
     *
     * @param operationResult 操作结果
     * @param idArr 操作id
     */
    private void handleOperationResult(OperationResult operationResult, Object[] idArr ) {
        // Loads the full records so NumberNameConvertUtils can map each id to a display label.
        // With more than one id, each error or validation message is rewritten as "label：message",
        // so the user can tell which record failed. With a single id the message is left as is.
        // The pk value goes through String.valueOf and then Long.parseLong, so it must be numeric.
        // Messages whose id has no label stay unchanged.
        DynamicObject[] dynamicObjects = HRBaseServiceHelper.create("soebs_bakcadretodolist").loadDynamicObjectArray(idArr);
        Map<Long, String> numberNameMap = NumberNameConvertUtils.getNumberNameMap(dynamicObjects);
        if ( idArr.length > 1 ) {
            for ( IOperateInfo iOperateInfo : operationResult.getAllErrorOrValidateInfo() ) {
                OperateInfo operateInfo = ( OperateInfo ) iOperateInfo;
                String message = operateInfo.getMessage();
                String appendMsg = numberNameMap.get(Long.parseLong(String.valueOf(operateInfo.getPkValue())));
                if ( HRStringUtils.isNotEmpty(appendMsg) ){
                    operateInfo.setMessage(appendMsg + "：" + message);
                }
            }
        }
    }

}
