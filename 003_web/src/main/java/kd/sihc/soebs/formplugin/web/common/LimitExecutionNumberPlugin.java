/*
 * Limits how many selected rows a batch operation may act on, checked before a list toolbar item
 * runs. Only clicks whose operation key is in the fixed key list are checked. For those, the
 * selected rows are counted and logged. If there are more than 200, the user sees a tip and the
 * click is cancelled, so the operation never starts.
 */
package kd.sihc.soebs.formplugin.web.common;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;

public class LimitExecutionNumberPlugin extends AbstractListPlugin {

    private static final Log LOGGER = LogFactory.getLog(LimitExecutionNumberPlugin.class);

    /**
     * Keys are matched exactly and with case. A key not in this list, or a null key, is never
     * limited.
     */
    private static final List<String> opString = Arrays.asList(
		"delete",           //删除
		"enable",           //启用
		"disable",          //禁用
		"audit",            //审核
		"unaudit",          //反审核
		"his_disable",      //失效
                //用于人事异动菜单
                "submit",           //提交
		"unsubmit",         //撤销
                //用于档案管理菜单
                "instoreremin", //入库
		"regstore",     //领用
		"notinreg",     //未入卷
		"repremain",    //补办
		"recremain",    //领回
		"returnremain", //归还
		"replace",      //缺页补正
		"regloan",      //外借
		"regterminloan",//回归
		"returnreg",    //归还
		"outremain",    //转出
		"outreg",       //转出登记
                //用于岗位状态变更失效
                "auditeff",     //岗位状态变更失效确认
		"preignore",    //岗位状态变更失效忽略
		"auditloseeff", //岗位状态变更恢复
                //用于任职资格管理维护任职信息
		"modpertype"    //维护任职资格
    );

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.beforeItemClick(evt);
        String operationKey = evt.getOperationKey();
        if (opString.contains(operationKey)) {
            // The cast assumes the plugin is attached to a list view. The selected rows come from
            // the list, not from the event.
            ListView view = (ListView) getView();
            ListSelectedRowCollection selectedRows = view.getSelectedRows();
            LOGGER.info("LimitExecutionNumberPlugin.beforeItemClick.operationKey:{},size:{}",operationKey,selectedRows.size());
            // The check is strict, so exactly 200 rows pass and 201 are refused.
            if (selectedRows.size()>200){
                getView().showTipNotification(ResManager.loadKDString("最多可选择200条数据执行。", "LimitExecutionNumberPlugin_0", "sihc-soebs-formplugin", new Object[0]));
                evt.setCancel(true);
            }
        }
    }
}
