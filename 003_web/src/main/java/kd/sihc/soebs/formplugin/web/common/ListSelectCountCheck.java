/*
 * Lets a list plugin refuse an action when too many rows are selected. Each event-based overload
 * wraps the event's cancel in a Runnable and passes it, through the row-collection overload, to
 * the count-based check. That check compares the count against getMaxCount, shows a tip with the
 * limit and runs the cancel.
 */
package kd.sihc.soebs.formplugin.web.common;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;

/**
 *
 * 列表插件选择数据条数限制
 */
public interface ListSelectCountCheck {

    int MAX_SELECT_COUNT = 200;
    /**
     * An implementer can override this to change the limit, and the tip text shows whatever it
     * returns.
     */
    default int getMaxCount(){
        return MAX_SELECT_COUNT;
    }

    /**
     * 是否超过条数限制
     */
    default boolean listSelectCountCheck(IFormView view, BeforeItemClickEvent args, ListSelectedRowCollection selectedRows){
        return this.listSelectCountCheck(view,selectedRows,()->args.setCancel(true));
    }

    default boolean listSelectCountCheck(IFormView view, BeforeDoOperationEventArgs args, ListSelectedRowCollection selectedRows){
        return this.listSelectCountCheck(view,selectedRows,()->args.setCancel(true));
    }

    default boolean listSelectCountCheck(IFormView view, ListSelectedRowCollection selectedRows, Runnable cancelRun){
        return this.listSelectCountCheck(view,selectedRows.size(),cancelRun);
    }

    /**
     * Returns true when the action is blocked. For example, 201 rows against a limit of 200 shows
     * the tip and cancels, while 200 rows returns false and does nothing.
     */
    default boolean listSelectCountCheck(IFormView view, int selectRow, Runnable cancelRun){
        int count = getMaxCount();
        if (selectRow>count){
            view.showTipNotification(String.format(ResManager.loadKDString("最多可选择%s条数据执行。", "ListSelectCountCheck_0", "sihc-soebs-formplugin", new Object[0]),count));
            cancelRun.run();
            return true;
        }
        return false;
    }
}
