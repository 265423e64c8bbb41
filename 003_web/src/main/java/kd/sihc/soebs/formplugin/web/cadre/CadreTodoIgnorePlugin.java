/*
 * When the dialog's ok operation runs, sends the entered ignore reason and the cadre file id
 * received from the opener back to the parent view, then closes the dialog.
 */
package kd.sihc.soebs.formplugin.web.cadre;

import com.google.common.collect.Maps;

import java.util.Map;

import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/**
 * 忽略事项界面插件
 *
 */
public class CadreTodoIgnorePlugin extends HRDynamicFormBasePlugin {

    @Override
    public void afterDoOperation(final AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if (HRStringUtils.equals(operateKey, "ok")) {
            Map<String, Object> map = Maps.newHashMapWithExpectedSize(2);
            map.put("ignorereason", this.getModel().getValue("ignorereason"));
            // The id is the cadreFileId custom parameter given when the dialog was opened,
            // returned unchanged alongside the reason.
            map.put("id", this.getView().getFormShowParameter().getCustomParam("cadreFileId"));
            this.getView().returnDataToParent(map);

            this.getView().close();
        }
    }




}
