/*
 * Only attaches the education-experience validator to the operation; PereduexpDialogSaveOp
 * inherits this and adds its insert step.
 */
package kd.sihc.soebs.opplugin.cadrefile;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soebs.opplugin.validator.cadrefile.attache.PereduexpinfoValidator;

/**
 * 教育经历保存校验（hrpi_pereduexp save）
 */
public class PereduexpinfoSaveOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new PereduexpinfoValidator());
    }
}
