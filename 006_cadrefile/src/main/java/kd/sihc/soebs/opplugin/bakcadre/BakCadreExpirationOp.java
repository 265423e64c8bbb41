/*
 * Extends the expiry of the selected reserve cadre files within one transaction. Each file's
 * expiry moves forward by the given number of months, and its status and delay reason are set. The
 * reminder dates are then recomputed, the files are saved, and after that one record per file is
 * written with a shared timestamp.
 */
package kd.sihc.soebs.opplugin.bakcadre;

import com.alibaba.fastjson.JSON;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soebs.business.domain.bakcadre.BakCadreRecordService;
import kd.sihc.soebs.business.domain.bakcadre.BakConfigDomainService;

/**
 * 后备干部档案一键延期（soebs_bakcadrefile expiration）：到期日延后 period 个月
 */
public class BakCadreExpirationOp extends HRDataBaseOp {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        // The option is JSON-decoded, so it must hold a JSON value such as a quoted string;
        // String.valueOf then gives the text stored on every file.
        String reason = String.valueOf(JSON.parse(getOption().getVariableValue("reason")));
        // parseInt throws NumberFormatException when period is missing or not numeric, which
        // aborts the whole operation.
        int period = Integer.parseInt(getOption().getVariableValue("period"));
        for (DynamicObject dataEntity : dataEntities) {
            // Falls back to createtime when no expiry is set. For example, a file created in month
            // M with period 6 gets an expiry in month M+6.
            Date expDate = dataEntity.getDate("expdate") != null ? dataEntity.getDate("expdate") : dataEntity.getDate("createtime");
            expDate = HRDateTimeUtils.addMonth(expDate, period);
            dataEntity.set("expdate", expDate);
            // Status is "1" when the new date is already past and "2" otherwise, so a short
            // extension can still leave a file expired.
            dataEntity.set("expstatus", HRDateTimeUtils.isBeforeNow(expDate) ? "1" : "2");
            dataEntity.set("delayreason", reason);
        }
        // 按配置重算到期提醒日
        BakConfigDomainService.getInstance().updateExpTipDateByConfig(dataEntities);
        // Saving comes after the reminder recalculation so the recomputed dates are written in the
        // same save.
        HRBaseServiceHelper.create("soebs_bakcadrefile").save(dataEntities);
        // 到期更新记录
        Date now = new Date();
        for (DynamicObject dataEntity : dataEntities) {
            BakCadreRecordService.saveBakCadreRecord(dataEntity.getLong("person.id"), dataEntity.getLong("id"), "2", reason, now);
        }
    }
}
