/*
 * Fills an education-record form from an OCR scan of a diploma or degree certificate, and shows or
 * hides the OCR tip panels depending on whether OCR is switched on and licensed. setOCRValue is
 * the entry point: it maps the certificate type to a recognition template number, sends the image
 * URL to the OCR service, and converts the returned data into a typed result. It then passes that
 * result to the diploma or degree filler. The fillers write through shared setters, which skip any
 * field the form's entity lacks and any empty recognised value, so a partial scan leaves the other
 * fields as they were.
 */
package kd.sihc.soebs.formplugin.web.cadre.infoclassify.pereduexpinfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.BasedataHelper;
import kd.sihc.soebs.business.cadre.file.ocr.HROcrValidateServiceHelper;
import kd.sihc.soebs.business.util.HpfsParamUtil;
import kd.sihc.soebs.common.entity.ocr.AlgoResultData;
import kd.sihc.soebs.common.entity.ocr.DegreeResult;
import kd.sihc.soebs.common.entity.ocr.EducationResult;
import kd.sihc.soebs.common.entity.ocr.HspmOcrServiceImpl;

/**
 * 学历学位OCR助手
 */
public class PereduexpinfoOcrHelper {

    private static final Log LOGGER = LogFactory.getLog(PereduexpinfoOcrHelper.class);

    /**
     * 初始化识别控件
     *
     * @param view
     */
    public void initOcrTipsFlex(IFormView view) {
        // The hidden-state panel is hidden first, so exactly one of "ocrtips" and "ocrtipshide"
        // ends up visible: "ocrtips" when OCR is on and licensed, "ocrtipshide" otherwise.
        view.setVisible(Boolean.FALSE, new String[]{"ocrtipshide"});
        if (!HpfsParamUtil.isOpenOcr() || !HROcrValidateServiceHelper.checkOcrLicenseGroup()) {
            LOGGER.info("PereduexpinfoOcrHelper#initOcrTipsFlex checkOcrLicenseGroup is false.");
            view.setVisible(Boolean.FALSE, new String[]{"ocrtips"});
            view.setVisible(Boolean.TRUE, new String[]{"ocrtipshide"});
        }
    }

    /**
     * 给字段赋值
     *
     * @param url
     */
    public void setOCRValue(IFormView view, long educerttypeId, String url) {
        // Uses the same on-and-licensed check as initOcrTipsFlex; when it fails, only a log line
        // is written and the form is not touched.
        if (HpfsParamUtil.isOpenOcr() && HROcrValidateServiceHelper.checkOcrLicenseGroup()) {
            String number = "";
            // Type 1010 selects the "OPM-Diploma" template and 1020 selects
            // "OPM-CertificateOfDegree"; any other type leaves number empty.
            if (educerttypeId == 1010) {
                number = "OPM-Diploma";
            } else if (educerttypeId == 1020) {
                number = "OPM-CertificateOfDegree";
            }
            // Returns before the loading mask is shown, so an unsupported certificate type
            // produces no mask and no message.
            if (HRStringUtils.isEmpty(number)) {
                return;
            }
            view.showLoading(new LocaleString(ResManager.loadKDString("证件内容智能识别中，请稍后…", "PereduexpinfoEditPlugin_2", "sihc-soebs-formplugin", new Object[0])));
            try {
                LOGGER.info(String.format("PereduexpinfoOcrHelper#setOCRValue url: %s", url));
                // The current form's entity id, the template number and the image URL are sent to
                // the OCR service.
                AlgoResultData data = new HspmOcrServiceImpl()
                        .distinguishOcrImage(view.getEntityId(),number, url);
                // The return here still runs the finally block, so the loading mask is cleared on
                // this path too.
                if (data == null) {
                    view.showErrorNotification(ResManager.loadKDString("ocr识别失败，无法填充字段！", "PercreDrawPlugin_35", "sihc-soebs-formplugin", new Object[0]));
                    return;
                }
                LOGGER.info(String.format("PereduexpinfoOcrHelper#setOCRValue data: %s",data));
                Object resultData = data.getData();
                // A non-zero error code means recognition failed; the service's own description is
                // shown and no field is written.
                if (data.getErrorCode() != 0) {
                    view.showErrorNotification(data.getDescription());
                } else {
                    IDataModel dataModel = view.getModel();
                    if (educerttypeId == 1010) {
                        // The untyped payload is serialised to JSON and read back as the typed
                        // result class, so the fillers can use getters.
                        EducationResult educationResult = SerializationUtils.fromJsonString(SerializationUtils.toJsonString(resultData),EducationResult.class);
                        setEducationOCRValue(dataModel, educationResult, educerttypeId);
                    } else if (educerttypeId == 1020) {
                        DegreeResult degreeResult = SerializationUtils.fromJsonString(SerializationUtils.toJsonString(resultData),DegreeResult.class);
                        setDegreeOCRValue(dataModel, degreeResult,educerttypeId);
                    }
                }
            } catch (Exception e) {
                view.showErrorNotification(ResManager.loadKDString("ocr识别失败，无法填充字段！", "PercreDrawPlugin_35", "sihc-soebs-formplugin", new Object[0]));
                LOGGER.error("PereduexpinfoOcrHelper#setOCRValue error!", e);
            } finally {
                // Runs on success, error and early return alike, so the mask opened above is
                // always closed.
                view.hideLoading();
            }

        }else{
            LOGGER.info("PereduexpinfoOcrHelper#setOCRValue checkOcrLicenseGroup is false.");
        }
    }




    /**
     * 给学位字段赋值
     *
     * @param dataModel
     * @param degreeResult
     */
    private void setDegreeOCRValue(IDataModel dataModel, DegreeResult degreeResult, long educerttypeId) {
        // The certificate number goes to the field "number_" plus the type id, e.g. "number_1020",
        // and is written only if the entity declares that field. School, education and degree are
        // looked up by name in their base-data forms.
        setOCRTextValue(dataModel, "number_"+educerttypeId, degreeResult.getDegreeCertificationId());
        setOCRTextValue(dataModel, "major", degreeResult.getDiscipline());
        isAuditBaseData(dataModel, "graduateschool", degreeResult.getSchool(), "hbss_college");
        isAuditBaseData(dataModel, "education", degreeResult.getEducation(), "hbss_diploma");
        isAuditBaseData(dataModel, "degree", degreeResult.getDegree(), "hbss_degree");
    }

    /**
     * 给学历字段赋值
     *
     * @param dataModel
     * @param educationResult
     */
    private void setEducationOCRValue(IDataModel dataModel, EducationResult educationResult,long educerttypeId) {
        // Fills the same number, major, school and education fields as the degree filler, plus the
        // school system and the start and end dates.
        setOCRTextValue(dataModel, "number_"+educerttypeId, educationResult.getDiplomaId());
        setOCRTextValue(dataModel, "major", educationResult.getDiscipline());
        isAuditBaseData(dataModel, "graduateschool", educationResult.getSchool(), "hbss_college");
        isAuditBaseData(dataModel, "education", educationResult.getEducation(), "hbss_diploma");
        setOCRTextValue(dataModel, "schoolsystem", educationResult.getYears());
        setOCRDateValue(dataModel, "admissiondate", educationResult.getStartYear());
        setOCRDateValue(dataModel, "gradutiondate", educationResult.getEndYear());
    }

    /**
     * 设置文本字段ocr值
     *
     * @param dataModel
     * @param toFiled
     * @param value
     */
    private void setOCRTextValue(IDataModel dataModel, String toFiled, String value) {
        // Both conditions must hold; a missing field or an empty value leaves the current field
        // value in place.
        if (isContainsField(dataModel, toFiled) && HRStringUtils.isNotEmpty(value)) {
            dataModel.setValue(toFiled, value);
        }
    }

    /**
     * 设置 基础资料字段ocr值
     *
     * @param dataModel
     * @param toFiled
     * @param name
     */
    private void isAuditBaseData(IDataModel dataModel, String toFiled, String name, String formId) {
        // The recognised text is matched by name against audited records of formId; when no record
        // matches, the field keeps its current value.
        if (isContainsField(dataModel, toFiled) && HRStringUtils.isNotEmpty(name)) {
            DynamicObject dynamicObject = BasedataHelper.getAuditBaseDataByName(formId, name);
            if (dynamicObject != null) {
                dataModel.setValue(toFiled, dynamicObject);
            }
        }
    }

    /**
     * Converts a recognised year-month text into a Date for a date field, e.g. "2015年9月" becomes
     * "2015-9", then "2015-09", which is parsed with the pattern yyyy-MM.
     */
    private void setOCRDateValue(IDataModel dataModel, String toFiled, String value) {
        try {
            if (isContainsField(dataModel, toFiled) && HRStringUtils.isNotEmpty(value)) {
                // The year marker becomes the separator and the month marker is removed; both
                // markers come from resource strings.
                value = value.replace(ResManager.loadKDString("年", "EducationExpEditPlugin_1",
                        "sihc-soebs-formplugin", new Object[0]), "-").replace(ResManager.loadKDString("月", "EducationExpEditPlugin_2"
                        , "sihc-soebs-formplugin", new Object[0]), "");
                String[] split = value.split("-");
                // Text with no separator has no second element, and the resulting
                // ArrayIndexOutOfBoundsException is caught below, so the field stays unchanged.
                String month = split[1];
                // Pads single-digit months, e.g. "9" becomes "09", to match the two-digit MM
                // pattern.
                if (Integer.parseInt(month) <= 9) {
                    month = "0" + month;
                }
                value = split[0] + "-" + month;
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
                Date date = null;
                try {
                    date = formatter.parse(value);
                } catch (ParseException eve) {
                    LOGGER.error("setOCRDateValueException", eve);
                }
                dataModel.setValue(toFiled, date);
            }
        } catch (ArrayIndexOutOfBoundsException exp) {
            LOGGER.error("SetOCRDateValue===", exp);
        }
    }

    /**
     * 判断字段在实体中是否存在
     *
     * @param dataModel
     * @param toFiled
     * @return
     */
    private boolean isContainsField(IDataModel dataModel, String toFiled) {
        // Checks the field key against all fields of the form's entity type, so unknown keys are
        // skipped rather than written.
        return dataModel.getDataEntityType().getAllFields().containsKey(toFiled);
    }

}
