package kd.sihc.soebs.formplugin.web.bakcadre;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.sihc.soebs.business.domain.bakcadre.BakCadreFileSnapDomainService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.formplugin.web.common.ListSelectCountCheck;

/**
 *
 * @description 移除后备干部档案插件
 *
 */
public class RemoveBakCadrePlugin extends AbstractFormPlugin implements ClickListener, ListSelectCountCheck {

    private static final BakCadreFileSnapDomainService bakCadreFileSnapDomainService = ( BakCadreFileSnapDomainService ) ServiceFactory.getService(BakCadreFileSnapDomainService.class);

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
    }

    /**
     * Creates one entry row per archive passed base64-serialized as "removeBakCadreObjs". All rows
     * are created in one batch before any value is set, so row index matches array index.
     */
    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        FormShowParameter parameter = getView().getFormShowParameter();
        //取出列表选中的人员
        String paramValue = ( String ) parameter.getCustomParam("removeBakCadreObjs");
        DynamicObject[] objects = ( DynamicObject[] ) SerializationUtils.deSerializeFromBase64( paramValue );
        EntryGrid grid = getControl("entryentity");
        grid.getModel().batchCreateNewEntryRow("entryentity", objects.length);
        // The counter supplies the row index inside the lambda; List.forEach visits elements in
        // order, so objects[current] is the element being visited.
        AtomicInteger index = new AtomicInteger( 0 );
        Arrays.asList( objects ).forEach(
                object -> {
                    int current = index.getAndIncrement();
                    getModel().setValue("bakcadre", objects[current], current);
                }
        );
        // The grid is refreshed once, after all rows are filled.
        this.getView().updateView("entryentity");
    }

    /**
     * Cancels only when exactly one row exists and its businessstatus is "-1". With several rows
     * there is no per-row status check here. The selection count check runs even after a cancel.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // 业务状态已失效时给予提示
        EntryGrid grid = getControl("entryentity");
        DynamicObject[] objects = grid.getEntryData().getDataEntitys();
        if ( objects.length == 1 ) {
            if ( "-1".equals(objects[0].getString( "businessstatus" )) ) {
                getView().showTipNotification(
                        ResManager.loadKDString("后备干部档案已失效，无需退出。", "BakCadreRemove_0",
                                "sihc-soebs-formplugin"));
                args.setCancel( true );
            }
        }
        listSelectCountCheck( getView(), args, args.getListSelectedData() );
    }

    /**
     * Runs "deletebakcadre" on soebs_bakcadrefile only after this form's own operation succeeds.
     * Rows without an archive are left out of the batch.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        OperationResult result = afterDoOperationEventArgs.getOperationResult();
        if ( result != null && result.isSuccess() ) {
            // 退出原因
            String reason = getModel().getDataEntity().getString( "reason" );
            // 退出类型
            DynamicObject exitType = getModel().getDataEntity().getDynamicObject( "exittype" );
            // 任免情况
            String appsituation =  getModel().getDataEntity().getString( "appsituation" );
            //获取界面上所有人员分录行
            DynamicObjectCollection bakCadreColl = getModel().getDataEntity().getDynamicObjectCollection( "entryentity" );
            List<DynamicObject> bakCadreList = new ArrayList<>(bakCadreColl.size());
            bakCadreColl.forEach( entity -> {
                if ( entity.getDynamicObject( "bakcadre" ) != null ) {
                    bakCadreList.add( entity.getDynamicObject( "bakcadre" ) );
                }
            });
            //转为数组方便下面调用
            DynamicObject[] rvBakCadres = new DynamicObject[bakCadreList.size()];
            bakCadreList.toArray( rvBakCadres );
            // 给执行操作时传参
            OperateOption operateOption = OperateOption.create();
            operateOption.setVariableValue( "currbizappid", "3CUZVOXOG9E8");
            // The exit type goes to the operation as the base64 serialization of the whole object
            // rather than as an id.
            operateOption.setVariableValue( "exittype", SerializationUtils.serializeToBase64(exitType));
            operateOption.setVariableValue( "appsituation", appsituation );
            operateOption.setVariableValue( "reason", reason );
            // 批量删除
            OperationResult operationResult = OperationServiceHelper.executeOperate(
                        "deletebakcadre",
                        "soebs_bakcadrefile",
                        rvBakCadres,
                        operateOption
                    );
            // 提示退出结果
            if ( operationResult.isSuccess() ) {
                getView().getParentView().showSuccessNotification(
                        ResManager.loadKDString("后备干部档案退出成功。", "BakCadreRemove_1",
                                "sihc-soebs-formplugin"));
            } else {
                // Failures are shown in the parent view with the messages exactly as the operation
                // returned them.
                getView().getParentView().showOperationResult(operationResult);
            }
        }
    }

}
