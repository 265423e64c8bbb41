/*
 * Validates education-experience records in the info-classify framework on four paths: new,
 * override, import-new and import-override. New and override check, per record, the date order,
 * the free-text name for the other-school choice and a non-negative school system. They also check
 * certificate fields unless the form extension is soebs_pereduexp_dg. The import paths run the
 * same checks except the certificate one. Import-override also requires each record with a nonzero
 * boid to exist for the same person number. It blocks an import that sets ishighestdegree to false
 * when a matching current highest-degree row exists in hrpi_pereduexp.
 */
package kd.sihc.soebs.opplugin.validator.cadrefile.attache;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;
import kd.sdk.hr.hspm.opplugin.InfoClassifyValidator;
import kd.sihc.soebs.business.domain.service.infoclassify.IPereduexpinfoService;

public class PereduexpinfoValidator extends InfoClassifyValidator {

    /**
     * Supplies the list of certificate type ids that drives the per-type certificate field checks.
     */
    private final IPereduexpinfoService pereduexpinfoService = IPereduexpinfoService.getInstance();

    /**
     * Query helper over hrpi_pereduexp, used in the shown code only by the highest-degree check in
     * import-override.
     */
    private final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("hrpi_pereduexp");

    @Override
    protected void validateNew(ExtendedDataEntity[] dataEntities) {
        // Taken once so every record in the batch is compared against the same instant.
        Date now = getNowDate();
        // Read from the first entity, so the batch must be non-empty, and all records are treated
        // as sharing one extension.
        String extendName = dataEntities[0].getDataEntity().getDataEntityType().getExtendName();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            //校验 入学日期/毕业日期/院校/学制(年)
            validateDate(dataEntity,now);
            // Runs for every record, independent of the date result, so one record can collect
            // several errors.
            validateRequired(dataEntity);
            //党校经历 不校验证书必录信息
            if(!HRStringUtils.equals(extendName,"soebs_pereduexp_dg")){
                //校验证书类型为必录
                validatePereduexpCertRequired(dataEntity);
            }
            // The school-system check runs last and also applies to the soebs_pereduexp_dg
            // extension.
            validateNumber(dataEntity);

        }
    }

    @Override
    protected void validateOverride(ExtendedDataEntity[] dataEntities) {
        // Override uses exactly the same checks as a new record.
        validateNew(dataEntities);
    }

    @Override
    protected void validateImportNew(ExtendedDataEntity[] dataEntities) {
        // Unlike the new path, import reads no extension name, so the certificate check is never
        // run here.
        Date now = getNowDate();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            //校验 入学日期/毕业日期/院校/学制(年)
            validateDate(dataEntity,now);
            validateRequired(dataEntity);
            validateNumber(dataEntity);

        }
    }

    /**
     * Compares admission against the current date and against graduation, using the inherited date
     * comparers.
     */
    private void validateDate(ExtendedDataEntity dataEntity,Date now){
        DynamicObject dy = dataEntity.getDataEntity();
        // Forms lacking either date field pass silently, so this check only applies where both
        // fields exist.
        if(!PropertyHelper.existProperty(dy,"admissiondate")||!PropertyHelper.existProperty(dy,"gradutiondate")){
            return;
        }
        Date admissiondate = dy.getDate("admissiondate");
        Date gradutiondate = dy.getDate("gradutiondate");
        //入学日期应小于当前日期
        validateDateCompare(dataEntity, admissiondate,now,
                ResManager.loadKDString("入学日期应小于当前日期。",
                        "PereduexpinfoValidator_0", "sihc-soebs-opplugin"));
        // The second comparison pairs admission with graduation, so it depends on both dates read
        // above.
        validateDateCompareAllowEqual(dataEntity,admissiondate,gradutiondate,
                ResManager.loadKDString("入学日期应小于毕业日期。",
                        "PereduexpinfoValidator_1", "sihc-soebs-opplugin"));

    }

    /**
     * Runs only on forms that carry both graduateschool and schoolrecord.
     */
    private void validateRequired(ExtendedDataEntity dataEntity){
        DynamicObject dy = dataEntity.getDataEntity();
        if(!PropertyHelper.existProperty(dy,"graduateschool")||!PropertyHelper.existProperty(dy,"schoolrecord")){
            return;
        }
        //其他院校时，院校不允许为空
        long graduateschoolId = dy.getLong("graduateschool.id");
        // An error is raised only when the chosen school is the shared other-school id and
        // schoolrecord is empty; any other school passes whatever schoolrecord holds.
        if(graduateschoolId==HspmCommonConstants.OTHER_SCHOOL_BOID.longValue()&&HRObjectUtils.isEmpty(dy.getString("schoolrecord"))){
            addFatalErrorMessage(dataEntity,ResManager.loadKDString("其他院校值不能为空。",
                    "PereduexpinfoValidator_2", "sihc-soebs-opplugin"));
        }

    }
    /**
     * 教育经历证书类型校验
     *   证书类型的操作类型为“需导入”时：
     *   证书编号：不为空
     *   证书认证号：不为空
     */
    private void validatePereduexpCertRequired(ExtendedDataEntity dataEntity){
        DynamicObject dy =dataEntity.getDataEntity();
        // Fetched once per record, so a batch of n records makes n service calls.
        List<Long> certtypeIdList=pereduexpinfoService.queryCerttype();
        for (Long certtypeId : certtypeIdList) {
            // Field keys are formed by suffixing the type id; for example, id 1030 reads
            // operatetype_1030 and authcertnumber_1030.
            String operateType = dy.getString("operatetype_" + certtypeId);
            //如果操作类型不为空
            if(!HRStringUtils.isEmpty(operateType)&&HRStringUtils.equals(operateType,"1")){
                // Type 1030 requires authcertnumber; every other type requires number instead.
                if(certtypeId.longValue()==1030L){
                    //证书认证号是否不为空
                    if( HRStringUtils.isEmpty(dy.getString("authcertnumber_"+certtypeId))){
                        addFatalErrorMessage(dataEntity,ResManager.loadKDString("证书认证号值不能为空。",
                                "PereduexpinfoValidator_4", "sihc-soebs-opplugin"));
                    }
                }else {//如果为其他证书类型
                    //校验证书编号不为空
                    String number = dy.getString("number_" + certtypeId);
                    // Each certificate type with a missing value adds its own error, so one record
                    // can get several.
                    if(HRStringUtils.isEmpty(number )){
                        addFatalErrorMessage(dataEntity,ResManager.loadKDString("证书编号值不能为空。",
                                "PereduexpinfoValidator_5", "sihc-soebs-opplugin"));
                    }
                }
            }
        }
    }

    /**
     * Applies only to forms that have a schoolsystem field.
     */
    private void validateNumber(ExtendedDataEntity dataEntity) {
        DynamicObject dy = dataEntity.getDataEntity();
        if (!PropertyHelper.existProperty(dy, "schoolsystem")) {
            return;
        }
        //学制(年)为非负数字
        BigDecimal schoolsystem = dy.getBigDecimal("schoolsystem");
        // Empty values and zero pass; for example, 0 and 2.5 are accepted, while -1 adds the
        // error.
        if (!HRObjectUtils.isEmpty(schoolsystem) && schoolsystem.compareTo(BigDecimal.ZERO)<0){
            addFatalErrorMessage(dataEntity, ResManager.loadKDString("学制(年)为非负数字。",
                    "PereduexpinfoValidator_3", "sihc-soebs-opplugin"));
        }
    }

    @Override
    protected void validateImportOverride(ExtendedDataEntity[] dataEntities) {
        // The import-new checks run first, then the existence checks below.
        validateImportNew(dataEntities);
        // With no records there is nothing to look up, so the method stops before reading
        // dataEntities[0].
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }
        // The form id is mapped to its info-classify DTO, whose source key names the entity
        // queried for existence.
        String formId = dataEntities[0].getDataEntity().getDataEntityType().getName();
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey(formId);
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(infoClassifyEntityKeyDTO.getSourceKey());
        for (ExtendedDataEntity dataEntity : dataEntities) {
            long boid = dataEntity.getDataEntity().getLong("boid");
            // 如果按照业务主键(boid+人员工号)找不到数据则不允许导入
            if (boid == 0) {
                continue;
            }
            String personNumber = dataEntity.getDataEntity().getString("person.number");
            // The existing row must match on both boid and person number, not boid alone.
            QFilter qFilter = new QFilter("boid", "=", boid);
            qFilter.and(new QFilter("person.number", "=", personNumber));
            // A missing match produces an error that quotes both boid and person number.
            if (!serviceHelper.isExists(qFilter)){
                String messageString = String.format(ResManager.loadKDString(
                        "数据更新失败，系统找不到“业务id=%1$s,姓名.工号=%2$s”的数据行",
                        "InfoClassifyValidator_4", "sihc-soebs-opplugin"), boid ,personNumber);
                addFatalErrorMessage(dataEntity, messageString);
            } else if (!dataEntity.getDataEntity().getBoolean("ishighestdegree")) {
                // Narrows the same filter object in place, so the query keeps the boid and
                // person-number conditions and adds four more: highest degree, current version,
                // datastatus "1" and initstatus "2".
                qFilter.and(new QFilter("ishighestdegree","=","1"));
                qFilter.and(new QFilter("iscurrentversion","=","1"));
                qFilter.and(new QFilter("datastatus","=","1"));
                qFilter.and(new QFilter("initstatus","=","2"));
                // Queried against hrpi_pereduexp through HELPER, not against the source entity
                // used above.
                boolean exists = HELPER.isExists(qFilter);
                if(exists){
                    // Uses the field's localized display name so the message names the field as
                    // the user sees it.
                    String name = dataEntity.getDataEntity()
                            .getDynamicObjectType()
                            .getProperty("ishighestdegree")
                            .getDisplayName().getLocaleValue();
                    String messageString = String.format(ResManager.loadKDString(
                            "无法在导入时将“%s”的值改为否，请在页面进行操作。",
                            "PercreValidator_3", "sihc-soebs-opplugin"),name );
                    // Rejects clearing the highest-degree flag through import whenever such a row
                    // already exists.
                    addFatalErrorMessage(dataEntity, messageString);
                }

            }
        }
    }
}
