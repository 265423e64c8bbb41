/*
 * Drives the dialog for adding, adjusting, editing or viewing one job-experience record
 * (hrpi_empjobrel) of the employee whose id comes in the form's custom parameters. While data is
 * bound, it caches the rules that limit which values each field may take. When a new record is
 * opened, it prefills company, admin org, job and start date from the employee's current records.
 * In edit or view mode it loads the stored record instead. Field changes keep the job, scheme,
 * level and grade fields consistent, and F7 lookups are narrowed by hrbu, by the job's ranges and
 * by the cached rules. The save button validates the input and then runs an adjust, an add or an
 * update; during an adjust or an edited start date, the previous record's end date is moved to the
 * day before the new start.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.OrgProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.HspmDateUtils;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractFormDrawEdit;

/**
 * 员工任职经历编辑：
 *  1、新增员工任职经历时设置默认业务状态、变动类型和结束日期
 *  2、调整时同时保存新增的任职经历，并将上一段任职经历的结束日期更新为新开始日期-1天
 */
public class EmpJobRelEditPlugin extends AbstractFormDrawEdit implements BeforeF7SelectListener {

    private static final Log LOGGER = LogFactory.getLog(EmpJobRelEditPlugin.class);
    /**
     * Only these field keys have their cached rules applied in addActionChangeQFilter. A lookup on
     * any other field gets just the filters built in beforeF7Select itself.
     */
    private static final Set<String> FILTER_FIELD_OF_HRPI_EMPEJOBREL =
            Collections.unmodifiableSet(
                    Sets.newHashSet("hrbu", "joblevel", "jobgrade", "job", "variationtype", "company",
                            "adminorg", "position", "employee", "businessstatus", "jobscm", "jobclass", "jobfamily",
                            "jobseq", "joblevelscm", "jobgradescm"));
    /**
     * Delimiter of the id list stored under "valrange" in a field's rule payload.
     */
    private final static String separator = ",";
    /**
     * Used to query current-version records and to generate empty objects that carry the rows
     * written back on save.
     */
    private static final HRBaseServiceHelper EMPEJOBREL_HELPER = new HRBaseServiceHelper("hrpi_empjobrel");
    /**
     * Read only to find the employee's primary position-org relation, from which company and admin
     * org are taken.
     */
    private static final HRBaseServiceHelper EMPPOSORGREL_HELPER = new HRBaseServiceHelper("hrpi_empposorgrel");

    /**
     * Registers the save button so that click() receives its events; beforeClick fires on the same
     * button first.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners("btnsave");
    }

    /**
     * Sets up the model before the view binds. A new record is prefilled from the employee's
     * current data, while edit and view load the stored record. The data-changed flag is cleared
     * at the end so these defaults do not count as user edits.
     */
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);

        // This must run before any lookup opens, because beforeF7Select reads the cached rules
        // that this call stores.
        getActionPersonalChangeAndCached();

        DateEdit endField = this.getControl("enddate");
        // 设置最大日期
        if (endField != null) {
            endField.setMaxDate(HspmDateUtils.getMaxEndDate());
        }

        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // Any status other than EDIT or VIEW is treated as a new record, and only a new record
        // receives the defaults below.
        if(!(OperationStatus.EDIT.equals(formShowParameter.getStatus()) ||
                OperationStatus.VIEW.equals(formShowParameter.getStatus()))) {

            // 设置冗余字段数据，公司，行政组织
            setRedundancyField();

            // 初始化开始日期
            List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(
                    ParamAnalysisUtil.getParams(this.getView().getFormShowParameter()));
            // The field settings come from the form's show parameters. If there are no groups or
            // no fields, no defaults are applied at all.
            if (!CollectionUtils.isEmpty(groups)) {
                // 取groups集合中的第一个Map，即第一个页签
                List<Map<String, Object>> fields = ParamAnalysisUtil.getFields(groups.get(0));
                if (!CollectionUtils.isEmpty(fields)) {
                    // 设置面板信息
                    DynamicObject recentlyDy = findRecentlyEffective();
                    // 查询当前员工的任职经历，如果有数据则复制职位相关字段到新建实体当中
                    if (!HRObjectUtils.isEmpty(recentlyDy)) {
                        // This copies the job and its creating org from the current effective
                        // record, so the defaults derived next start from that job.
                        copyRecentDyInfo(recentlyDy);
                    }

                    // This must run after the copy so that the scheme and classification fields
                    // reflect the copied job. It also clears joblevel and jobgrade.
                    this.jobRelationInfo();
                    // The job field stays disabled until an hrbu is present.
                    this.changeEditStatus("job");
                    this.setEditWhenJoblevelscmAndJobgradescm();

                    // 结束日期不可编辑时，缓存其默认值为最大结束日期
                    Optional<Map<String, Object>> opt =
                            fields.stream()
                                    .filter(val -> "enddate".equals(val.get("number")))
                                    .findFirst();
                    if (opt.isPresent()) {
                        Map<String, Object> field = opt.get();
                        // 取详细参数isedit
                        if (Boolean.FALSE.equals(field.get("isedit"))) {
                            // When enddate is configured as not editable, its value is cached as
                            // the max end date with a "0_" prefix, together with a field list
                            // naming it.
                            List<String> cacheFieldList = new ArrayList<>(2);
                            cacheFieldList.add("enddate");
                            this.getPageCache().put("fieldlist", SerializationUtils.toJsonString(cacheFieldList));
                            this.getPageCache().put("enddate", "0_" + HRDateTimeUtils.format(HspmDateUtils.getMaxEndDate()));
                        }
                    }

                    // 开始日期=最近任职经历结束日期+1天
                    Optional<Map<String, Object>> startDateOpt = fields.stream()
                            .filter(val -> "startdate".equals(val.get("number")))
                            .findFirst();
                    // Example: if the current record ends on day D and D is before the max end
                    // date, the new start is D+1. A record that ends at the max end date is
                    // open-ended, so nothing is derived from it.
                    if (startDateOpt.isPresent()) {
                        // 如果最近任职经历的结束日期早于最大结束日期，开始日期=结束日期+1天
                        if (recentlyDy != null) {
                            Date recentlyEndDate = recentlyDy.getDate("enddate");
                            if (recentlyEndDate != null && recentlyEndDate.before(HspmDateUtils.getMaxEndDate())) {
                                this.setValueIfExist("startdate", HspmDateUtils.addDay(recentlyEndDate, 1));
                            }
                        }
                        // 开始日期仍为空时，默认当前系统时间
                        if (this.getValueIfExist("startdate") == null) {
                            this.setValueIfExist("startdate", new Date());
                        }
                    }
                }
            }
        } else {
            // Edit and view modes load the stored record, then refresh the job class long name
            // from its job.
            setValueFromDb(formShowParameter, "hrpi_empjobrel", null);
            this.setJobClassLongName();
        }
        //重置面板数据改变状态
        this.getModel().setDataChanged(false);
    }

    // 设置职位分类长名称
    private void setJobClassLongName() {
        // The long name is looked up with the job's own bsed date. An empty result from the
        // service sets the field to null. Nothing happens if the job field is missing or empty.
        DynamicObject dy = this.getModel().getDataEntity();
        if (!isFieldExist("job")) {
            return;
        }
        DynamicObject jobDy = dy.getDynamicObject("job");
        if (!HRObjectUtils.isEmpty(jobDy)) {
            long jobId = jobDy.getLong("id");
            List<Long> jobIds = new ArrayList<>();
            jobIds.add(jobId);
            Map<Long, String> invokeSelectJobClassResultMap = this.invokeSelectJobClass(jobIds, jobDy.getDate("bsed"));
            this.setValueIfExist("jobclasslongname", CollectionUtils.isEmpty(invokeSelectJobClassResultMap) ? null : invokeSelectJobClassResultMap.get(jobId));
        }
    }

    /**
     * 操作型事务查询
     */
    private void getActionPersonalChangeAndCached() {
        // Fetches the change rules for the job-experience action and stores the returned data as
        // JSON under "hspm_empjobrel_dg". A failed response shows its error message and leaves the
        // cache unset. An exception is logged and reported but does not stop the form from
        // opening. Without the cache entry, addActionChangeQFilter returns null and no rules
        // apply.
        Map<String, Object> params = new HashMap<>(2);
        Long empJobRelActionId = BusinessUtils.queryEmpJobRelActionId();
        params.put("chgActionId", empJobRelActionId);
        Map<String, Object> resultMap = null;
        try {
            resultMap = AttacheHandlerService.getInstance().getActionPersonalChange(params);
            if ((Boolean) resultMap.get("success")) {
                this.getPageCache().put("hspm_empjobrel_dg", SerializationUtils.toJsonString(resultMap.get("data")));
            } else {
                getView().showErrorNotification((String) resultMap.get("errorMsg"));
            }
            LOGGER.info("getActionPersonalChangeAndCached#chgActionId={},resultMap={}",
                    SerializationUtils.toJsonString(params), resultMap);
        } catch (Exception exception) {
            LOGGER.error("getActionPersonalChangeAndCached is exception:", exception);
            getView().showErrorNotification(ResManager.loadKDString("调用操作型事务查询服务异常，请联系管理员。",
                    "EmpJobRelEditPlugin_8", "sihc-soebs-formplugin", new Object[0]));
        }
    }

    /**
     * Nothing is copied when the recent record has no job. Otherwise hrbu is set to the job's
     * createorg, which keeps it consistent with the createorg filter that beforeF7Select applies
     * to the job lookup.
     */
    private void copyRecentDyInfo(DynamicObject recentlyDy) {
        DynamicObject jobDy = recentlyDy.getDynamicObject("job");
        if (!HRObjectUtils.isEmpty(jobDy)) {
            DynamicObject dataEntity = this.getModel().getDataEntity();
            if (PropertyHelper.existProperty(dataEntity, "hrbu")) {
                this.setValueIfExist("hrbu", jobDy.getDynamicObject("createorg"));
            }
            // 设置职位信息，如果职位存在，复制信息
            if (PropertyHelper.existProperty(dataEntity, "job")) {
                this.setValueIfExist("job", jobDy);
            }
        }
    }

    /**
     * 根据职级方案和职等方案控制职级和职等字段可编辑性
     */
    private void setEditWhenJoblevelscmAndJobgradescm() {
        // joblevel is enabled only while a level scheme is set, and jobgrade only while a grade
        // scheme is set. A scheme property missing from the entity leaves the matching field's
        // state untouched.
        DynamicObject dynamicObject = this.getModel().getDataEntity();
        if(PropertyHelper.existProperty(dynamicObject, "joblevelscm")){
            DynamicObject joblevelscm = dynamicObject.getDynamicObject("joblevelscm");
            boolean isEditable = !HRObjectUtils.isEmpty(joblevelscm);
            this.getView().setEnable(isEditable,"joblevel");
        }

        if(PropertyHelper.existProperty(dynamicObject,"jobgradescm")){
            DynamicObject jobgradescm = dynamicObject.getDynamicObject("jobgradescm");
            boolean isEditable = !HRObjectUtils.isEmpty(jobgradescm);
            this.getView().setEnable(isEditable,"jobgrade");
        }
    }

    // 通过hrbu的值处理相关字段编辑状态
    private void changeEditStatus(String... fields) {
        // Enables the given fields only when hrbu holds a value and disables them otherwise. If
        // the entity has no hrbu property, the fields are left as they are.
        DynamicObject dynamicObject = this.getModel().getDataEntity();
        if (PropertyHelper.existProperty(dynamicObject, "hrbu")) {
            DynamicObject hrBuDy = dynamicObject.getDynamicObject("hrbu");
            boolean isEditable = !HRObjectUtils.isEmpty(hrBuDy);
            this.getView().setEnable(isEditable, fields);
        }
    }

    /**
     * Returns without querying when the entity has neither company nor adminorg. If the employee
     * has no current primary relation, both fields keep their existing values.
     */
    private void setRedundancyField() {
        DynamicObject dynamicObject = this.getModel().getDataEntity();
        if (!PropertyHelper.existProperty(dynamicObject, "company")
                && !PropertyHelper.existProperty(dynamicObject, "adminorg")) {
            return;
        }
        DynamicObject primaryEmpposorgrel = findPrimaryEmpposorgrel();
        // 存在主任职信息，取主要任职中公司和行政组织信息
        if (primaryEmpposorgrel != null) {
            if (PropertyHelper.existProperty(dynamicObject, "company")) {
                this.setValueIfExist("company", primaryEmpposorgrel.get("company"));

            }
            if (PropertyHelper.existProperty(dynamicObject, "adminorg")) {
                this.setValueIfExist("adminorg", primaryEmpposorgrel.get("adminorg"));
            }
        }
    }

    /**
     * Runs before click() on the same button. A long name over 2000 characters is cleared, so the
     * save carries an empty value instead of an overlong one.
     */
    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        if (this.isFieldExist("jobclasslongname")) {
            String jobName = (String) getModel().getValue("jobclasslongname");
            // 职位分类长名称超过2000个字符时清空
            if (HRStringUtils.isNotEmpty(jobName) && jobName.length() > 2000) {
                getModel().setValue("jobclasslongname", null);
            }
        }
    }

    /**
     * 点击 保存
     */
    @Override
    public void click(EventObject evt) {
        // Only the save button is handled, and only for the custom statuses cus_addnew and
        // cus_edit. Any other status does nothing.
        super.click(evt);
        Control source = (Control) evt.getSource();
        if (HRStringUtils.equals("btnsave", source.getKey())) {
            FormShowParameter formShowParameter = this.getView().getFormShowParameter();
            String status = (String) formShowParameter.getCustomParam("cus_status");
            // Dates are checked first, then level and grade. If either check fails, the save stops
            // and the check has already shown a notification.
            if (!this.checkDate() || !this.checkJoblevelAndJobgrade()) {
                return;
            }
            // An adjust happens only when opKey is button_adjust and a current effective record
            // exists. Without such a record, an adjust request falls back to a plain add.
            if ("cus_addnew".equals(status)) {
                DynamicObject dataEntity = this.getModel().getDataEntity();
                DynamicObject recentlyEffectiveDy;
                // 点击调整
                if ("button_adjust".equals(formShowParameter.getCustomParam("opKey"))
                        && !HRObjectUtils.isEmpty(recentlyEffectiveDy = findRecentlyEffective())) {
                    adjust(recentlyEffectiveDy, dataEntity);
                }
                // 点击新增
                else {
                    this.addAttachData("hrpi_empjobrel", this.getView(), dataEntity, true);
                }
            } else if ("cus_edit".equals(status)) {
                this.updateAttachData("hrpi_empjobrel", this.getView(), true, null);
            }
        }
    }

    /**
     * 校验职级和职等是否正确
     */
    private boolean checkJoblevelAndJobgrade() {
        // There are three cases. If only jobgrade exists on the entity, it must be set. If only
        // joblevel exists, it must be set. If both exist, at least one scheme must be chosen (when
        // a scheme field exists) and at least one of level and grade must be filled. An entity
        // with neither field passes. Each failure calls setOrClearMaxDate("0") before it shows its
        // message.
        DynamicObject dataEntity = this.getModel().getDataEntity();
        if (PropertyHelper.existProperty(dataEntity, "joblevel")
                || PropertyHelper.existProperty(dataEntity, "jobgrade")) {
            if (!PropertyHelper.existProperty(dataEntity, "joblevel")) {
                if (HRObjectUtils.isEmpty(dataEntity.getDynamicObject("jobgrade"))) {
                    setOrClearMaxDate("0");
                    getView().showErrorNotification(ResManager.loadKDString("职等不能为空。",
                            "EmpJobRelEditPlugin_4", "sihc-soebs-formplugin", new Object[0]));
                    return false;
                }
            } else if (!PropertyHelper.existProperty(dataEntity, "jobgrade")) {
                if (HRObjectUtils.isEmpty(dataEntity.getDynamicObject("joblevel"))) {
                    setOrClearMaxDate("0");
                    getView().showErrorNotification(ResManager.loadKDString("职级不能为空。",
                            "EmpJobRelEditPlugin_5", "sihc-soebs-formplugin", new Object[0]));
                    return false;
                }
            } else {
                // 判断职级和职等方案是否存在
                if ((PropertyHelper.existProperty(dataEntity, "joblevelscm") ||
                        PropertyHelper.existProperty(dataEntity, "jobgradescm"))
                        && this.getValueIfExist("joblevelscm") == null
                        && this.getValueIfExist("jobgradescm") == null) {
                    setOrClearMaxDate("0");
                    getView().showErrorNotification(ResManager.loadKDString("请先选择职级方案或职等方案。",
                            "EmpJobRelEditPlugin_7", "sihc-soebs-formplugin", new Object[0]));
                    return false;
                }
                if (HRObjectUtils.isEmpty(dataEntity.getDynamicObject("jobgrade"))
                        && HRObjectUtils.isEmpty(dataEntity.getDynamicObject("joblevel"))) {
                    setOrClearMaxDate("0");
                    getView().showErrorNotification(ResManager.loadKDString("职级和职等不能同时为空。",
                            "EmpJobRelEditPlugin_6", "sihc-soebs-formplugin", new Object[0]));
                    return false;
                }
            }
        }
        return true;
    }

    /*
     * 修改保存前，开始日期有变化时，
     * 把结束日期最大的那条记录的结束日期更新为 开始日期-1天
     * */
    @Override
    protected void operateBeforeUpdateAttachData(Map<String, DynamicObjectCollection> attachMap) {
        // Runs before an edited record is saved. Nothing is added when the "startdate" cache entry
        // is absent, which means the start date was never changed. Nothing is added either when
        // the new start, formatted as yyyy-MM-dd, equals the cached value. Otherwise the
        // current-version record in status "2" with the latest end date is copied, its end is set
        // to the new start minus one day, and the copy is appended to the same collection so both
        // rows are saved together.
        super.operateBeforeUpdateAttachData(attachMap);
        DynamicObjectCollection dynamicObjects = attachMap.get("hrpi_empjobrel");
        // The edited record is taken as the first element of the collection, and its start date is
        // reduced to midnight before it is compared.
        Date startDate = HspmDateUtils.getMidnight(((DynamicObject) dynamicObjects.get(0)).getDate("startdate"));
        // 修改前缓存的开始日期
        String startDateStr =this.getView().getPageCache().get("startdate");
        if(startDateStr == null || HRDateTimeUtils.format(startDate, "yyyy-MM-dd").equals(startDateStr)){
            return;
        }
        // 查询当前版本中业务状态为2的任职经历
        QFilter qFilter = new QFilter("employee", "=", this.getEmployee())
                .and("iscurrentversion", "=", Boolean.TRUE)
                .and("businessstatus", "=", "2");
        DynamicObject[] dyArray = EMPEJOBREL_HELPER.loadDynamicObjectArray(new QFilter[]{qFilter});
        if (dyArray == null || dyArray.length <= 0) {
            return;
        }
        DynamicObject recentDy = dyArray[0];
        // 找到结束日期最大的任职经历
        for(int i=1; i<dyArray.length; i++){
            Date date = recentDy.getDate("enddate");
            Date date2 = dyArray[i].getDate("enddate");
            if(date != null && date2 != null && date.before(date2)){
                recentDy = dyArray[i];
            }
        }
        // 加入update列表
        DynamicObject updateDy = EMPEJOBREL_HELPER.generateEmptyDynamicObject();
        HRDynamicObjectUtils.copy(recentDy, updateDy);
        // 更新对应记录的结束日期为 开始日期-1天
        Date newEndDate = HRDateTimeUtils.addDay(startDate, -1);
        updateDy.set("enddate", newEndDate);
        dynamicObjects.add(updateDy);
    }

    /*
    * 保存任职经历信息时，新增实体覆盖默认新增的业务状态，并默认结束日期与系统结束日期
    * */
    @Override
    protected void operateBeforeAddAttachData(Map<String, DynamicObjectCollection> attachMap) {
        // Every new row is stamped with business status "1" and the fixed variation type. An empty
        // end date becomes the max end date, and sysenddate is always set to the system maximum
        // date.
        super.operateBeforeAddAttachData(attachMap);
        DynamicObjectCollection dynamicObjects = attachMap.get("hrpi_empjobrel");
        if(!CollectionUtils.isEmpty(dynamicObjects)){
            dynamicObjects.forEach( val -> {
                // 设置业务状态
                val.set("businessstatus","1");
                // 设置变动类型
                val.set("variationtype", HspmCommonConstants.VARIATION_TYPE_101240);
                // 没有录入结束日期时，设置为最大结束日期
                if(val.getDate("enddate") == null){
                    val.set("enddate", HspmDateUtils.getMaxEndDate());
                }
                val.set("sysenddate", HRDateTimeUtils.getSysMaxDate());
            });
        }
    }

    /**
     * 调整：新增一段任职经历，并把上一段任职经历的结束日期改为新开始日期-1天，业务状态改为2
     *
     * @param recentlyEffectiveDy 当前版本中的上一段任职经历
     * @param newDy 新增的实体
     */
    private void adjust(DynamicObject recentlyEffectiveDy, DynamicObject newDy) {
        // The start date comes from the form, or is the current time when the field is missing or
        // empty, and is then cut to midnight. Both start dates are compared at midnight, so a new
        // start on the same day as the previous start is rejected just like an earlier one. On
        // success, the new record and the closed previous record go into one collection and are
        // submitted in a single service call.
        Date startDate = null;
        if (PropertyHelper.existProperty(newDy, "startdate")) {
            startDate = newDy.getDate("startdate");
        }
        if (startDate == null) {
            startDate = new Date();
        }
        // 0点的时间
        startDate = HspmDateUtils.getMidnight(startDate);
        // 1.调整的开始时间早于或等于原记录的开始时间，驳回提示
        Date startDate2 = recentlyEffectiveDy.getDate("startdate");
        // On rejection, setOrClearMaxDate("0") runs and nothing is saved.
        if(startDate2 != null && HspmDateUtils.getMidnight(startDate2).compareTo(startDate) >= 0){
            setOrClearMaxDate("0");
            getView().showTipNotification(
                    ResManager.loadKDString("同一职位通道下，开始日期必须晚于上一段职级职等开始日期，请重新选择。",
                            "EmpJobRelEditPlugin_1", "sihc-soebs-formplugin", new Object[0]));
            return;
        }
        // 2.调整的开始时间晚于原记录的开始时间
        DynamicObjectCollection dynamicObjects = new DynamicObjectCollection();
        // 构建新增实体的子表
        Map<String, DynamicObjectCollection> attachMap = buildAddSingleAttachData("hrpi_empjobrel", this.getView(),
                newDy, dynamicObjects, null);
        // 新增表对象
        DynamicObject dynamicObject  = dynamicObjects.get(0);
        // 设置业务状态
        dynamicObject.set("businessstatus","1");
        // 设置变动类型
        dynamicObject.set("variationtype", HspmCommonConstants.VARIATION_TYPE_101240);
        // 开始时间取0点的开始日期
        dynamicObject.set("startdate", startDate);
        // The defaults here match those in operateBeforeAddAttachData, because this path saves
        // directly instead of going through the add hook.
        if(dynamicObject.getDate("enddate") == null){
            dynamicObject.set("enddate", HspmDateUtils.getMaxEndDate());
        }
        dynamicObject.set("sysenddate", HRDateTimeUtils.getSysMaxDate());

        DynamicObject updateDy = EMPEJOBREL_HELPER.generateEmptyDynamicObject();
        // The previous record is loaded again by primary key, so the update copy is taken from a
        // freshly loaded record rather than the query result.
        recentlyEffectiveDy = EMPEJOBREL_HELPER.loadSingle(recentlyEffectiveDy.getPkValue());
        HRDynamicObjectUtils.copy(recentlyEffectiveDy, updateDy);
        // 1.更改上个版本结束时间 = 开始日期-1天
        // 2.修改上个版本业务状态
        updateDy.set("enddate",HRDateTimeUtils.addDay(startDate, -1));
        // Status "2" marks the closed record. operateBeforeUpdateAttachData later looks for
        // records in this status when a start date is edited.
        updateDy.set("businessstatus","2");
        dynamicObjects.add(updateDy);

        // 直接调用服务暂存并提交
        AttacheHandlerService.getInstance().invokeSaveOrUpdate(this.getView(), attachMap, true, "hrpi_empjobrel", "-1");
    }

    /**
     * 查询当前员工当前版本中业务状态为1的任职经历实体
     *
     * @return 任职经历实体
     */
    private DynamicObject findRecentlyEffective() {
        // Matches the employee's current-version record in business status "1". Each caller (bind,
        // save and the chgtype rule) runs this query again, so every call sees the latest data.
        QFilter employeQFilter = new QFilter("employee", "=", getEmployee())
                .and("iscurrentversion", "=", Boolean.TRUE);
        QFilter statusFilter = new QFilter("businessstatus", "=", "1");
        return EMPEJOBREL_HELPER.loadDynamicObject(new QFilter[]{employeQFilter, statusFilter});
    }

    /**
     * Matches the employee's current-version position-org relation whose isprimary is "1".
     */
    private DynamicObject findPrimaryEmpposorgrel() {
        QFilter employeQFilter = new QFilter("employee", "=", getEmployee())
                .and("iscurrentversion", "=", Boolean.TRUE);
        QFilter primaryFilter = new QFilter("isprimary", "=", "1");
        return EMPPOSORGREL_HELPER.loadDynamicObject(new QFilter[]{employeQFilter, primaryFilter});
    }

    /*
    * 从页面参数中取员工ID，取不到时抛出异常
    * */
    private Long getEmployee() {
        // A null or zero id throws a KDBizException, which ends the calling operation. Every query
        // in this plugin that filters by employee depends on this.
        Long employee = HRJSONUtils.getLongValOfCustomParam(getView().getFormShowParameter().getCustomParam("employee"));
        if(employee == null || employee == 0){
            LOGGER.error("employee is null");
            throw new KDBizException(ResManager.loadKDString("数据异常",
                    "EmpJobRelEditPlugin_0", "sihc-soebs-formplugin", new Object[0]));
        }
        return employee;
    }

    /**
     * In EDIT mode the first change to startdate caches its old value as yyyy-MM-dd, and later
     * changes leave it alone, so the cache keeps the loaded value for the update hook. An old
     * value of null stores a single space instead, which can never equal a formatted date.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        String key = args.getProperty().getName();
        // 修改时，存页面的值，因为可能空指针，先放 空格
        if(OperationStatus.EDIT.equals(this.getView().getFormShowParameter().getStatus()) && "startdate".equals(key)){
            Date oldValue = (Date)args.getChangeSet()[0].getOldValue();
            IPageCache pageCache = getView().getPageCache();
            if (oldValue == null) {
                pageCache.put("startdate", " ");
            } else if (pageCache.get("startdate") == null) {
                pageCache.put("startdate", HRDateTimeUtils.format(oldValue, "yyyy-MM-dd"));
            }
        }
        // Date errors are shown as soon as either date changes, not only on save.
        if ("startdate".equals(key) || "enddate".equals(key)) {
            checkDate();
        } else if ("job".equals(key)) {
            // 当职位改变时，职位类族，职位子族等带出
            this.jobRelationInfo();
        } else if ("hrbu".equals(key)) {
            // The job and both schemes are filtered by the hrbu's createorg in lookups, so they
            // are cleared when hrbu changes. Their enabled state then follows whether an hrbu is
            // present.
            setValueIfExist("job", null);
            setValueIfExist("joblevelscm", null);
            setValueIfExist("jobgradescm", null);
            this.changeEditStatus("job", "joblevelscm", "jobgradescm");
        } else if ("joblevelscm".equals(key) || "jobgradescm".equals(key)) {
            // A level or grade belongs to its scheme, so changing a scheme clears the matching
            // value and re-evaluates which of the two fields is enabled.
            this.setEditWhenJoblevelscmAndJobgradescm();
            if ("joblevelscm".equals(key)) {
                setValueIfExist("joblevel", null);
            }
            if ("jobgradescm".equals(key)) {
                setValueIfExist("jobgrade", null);
            }
        }
    }

    /**
     * 职位带出相关信息
     *
     */
    private void jobRelationInfo() {
        // With no job, both schemes and the classification fields are cleared and the schemes'
        // enabled state follows hrbu. With a job, the job's history service decides the schemes.
        // After that, the classification fields are copied from the job, level and grade are
        // cleared, and the long name is fetched again. Nothing happens if the entity has no job
        // field.
        DynamicObject dy = this.getModel().getDataEntity();
        if (!isFieldExist("job")) {
            return;
        }
        DynamicObject jobDy = dy.getDynamicObject("job");
        // 当职位为null时，需要清空相关字段值
        if (HRObjectUtils.isEmpty(jobDy)) {
            setValueIfExist("jobgradescm", null);
            setValueIfExist("joblevelscm", null);
            this.changeEditStatus("jobgradescm", "joblevelscm");

            setValueIfExist("jobscm", null);
            setValueIfExist("jobseq", null);
            setValueIfExist("jobfamily", null);
            setValueIfExist("jobclass", null);
        } else {
            long jobId = jobDy.getLong("id");
            // 当所选职位存在时，职级和职等的方案和值也联动变化
            Map<String, Object> invokeResult = this.invokeSelectJobHisinfo(Collections.singletonList(jobId));
            // A response counts only if its code is the Integer 200 and its data list is not
            // empty. Any other response clears both schemes and leaves their enabled state
            // unchanged.
            if (!CollectionUtils.isEmpty(invokeResult) && invokeResult.get("code") instanceof Integer
                    && invokeResult.get("code").equals(200)
                    && !CollectionUtils.isEmpty((Collection<?>) invokeResult.get("data"))) {
                List<Map<String, Object>> data = (List<Map<String, Object>>) invokeResult.get("data");
                Map<String, Object> jobInfo = data.get(0);
                long jobGradeScmId = (Long)jobInfo.get("jobgradescmid");
                long jobLevelScmId = (Long)jobInfo.get("joblevelscmid");
                // 职位中带有职等/职级方案时带出并不可编辑，否则清空并可编辑
                if (jobGradeScmId > 0) {
                    this.setValueIfExist("jobgradescm", jobGradeScmId);
                    this.getView().setEnable(Boolean.FALSE,"jobgradescm");
                }else {
                    this.setValueIfExist("jobgradescm", null);
                    this.getView().setEnable(Boolean.TRUE,"jobgradescm");
                }
                if (jobLevelScmId > 0) {
                    this.setValueIfExist("joblevelscm", jobLevelScmId);
                    this.getView().setEnable(Boolean.FALSE,"joblevelscm");
                }else {
                    this.setValueIfExist("joblevelscm", null);
                    this.getView().setEnable(Boolean.TRUE,"joblevelscm");
                }
            } else {
                this.setValueIfExist("jobgradescm", null);
                this.setValueIfExist("joblevelscm", null);
            }

            // 带出职系/种状态和值
            this.setValueIfExist("jobscm", jobDy.getDynamicObject("jobscm"));
            this.setValueIfExist("jobseq", jobDy.getDynamicObject("jobseq"));
            this.setValueIfExist("jobfamily", jobDy.getDynamicObject("jobfamily"));
            this.setValueIfExist("jobclass", jobDy.getDynamicObject("jobclass"));
            // 职位值变化之后对应的职级和职等 值就为null
            this.setValueIfExist("joblevel", null);
            this.setValueIfExist("jobgrade", null);

            // 根据职位查询职位分类长名称
            List<Long> jobIds = new ArrayList<>();
            jobIds.add(jobId);
            Map<Long, String> invokeSelectJobClassResultMap = this.invokeSelectJobClass(jobIds, jobDy.getDate("bsed"));
            this.setValueIfExist("jobclasslongname", CollectionUtils.isEmpty(invokeSelectJobClassResultMap) ? null : invokeSelectJobClassResultMap.get(jobId));
        }
    }

    /**
     * 校验 开始和结束时间是否正确
     */
    private boolean checkDate() {
        // Checks run only when both date properties exist on the entity. A null date skips the
        // comparison that needs it, so empty dates pass. Each failure calls setOrClearMaxDate("0")
        // and shows a message before returning false.
        DynamicObject dy = this.getModel().getDataEntity();
        if (PropertyHelper.existProperty(dy, "startdate") && PropertyHelper.existProperty(dy, "enddate")) {
            Date startDate = dy.getDate("startdate");
            Date endDate = dy.getDate("enddate");
            // 开始和结束时间都存在
            if (startDate != null && endDate != null && startDate.after(endDate)) {
                setOrClearMaxDate("0");
                getView().showErrorNotification(
                        ResManager.loadKDString("结束日期不能早于开始日期。",
                                "EmpJobRelEditPlugin_2", "sihc-soebs-formplugin", new Object[0]));
                return false;
            }
            // 比较开始和当前时间
            if (startDate != null && startDate.after(new Date())) {
                setOrClearMaxDate("0");
                getView().showErrorNotification(
                        ResManager.loadKDString("开始时间不能晚于系统当前日期。",
                                "EmpJobRelEditPlugin_3", "sihc-soebs-formplugin", new Object[0]));
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * 调用服务查询职位的历史版本信息
     */
    public Map<String, Object> invokeSelectJobHisinfo(List<Long> jobIds) {
        // Asks the hbjm service for the jobs' history info as of the current date. The caller
        // checks the returned code and data.
        Map<String, Object> invokeResult = (Map<String, Object>) HRMServiceHelper.invokeBizService("hrmp", "hbjm",
                "IHBJMHisVerService", "selectJobHisinfo", new Object[] { jobIds, new Date() });
        return invokeResult;
    }

    /**
     * 根据职位id和生效日期查询职位分类长名称
     */
    private Map<Long, String> invokeSelectJobClass(List<Long> boids, Date bsed) {
        // The returned map goes from job id to long name. A null or empty map is treated as no
        // name by both callers.
        Map<Long, String> invokeResult = (Map<Long, String>) HRMServiceHelper.invokeBizService("hrmp", "hbjm",
                "IHBJMJobClassService", "getJobClassLongNameByJobAndBsed", new Object[] { boids, bsed });
        return invokeResult;
    }

    /*
     * F7弹出基础数据前过滤事务定义出来的规则
     * 组织、职级、职等、职位 过滤限定范围
     * */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        // The filter built here from hrbu, the job's ranges or the schemes is added at the end. It
        // is skipped when a valuefixed or chgtype rule cancels the lookup and returns early.
        // valrange and valrange_tag rules are added on top of it.
        super.beforeF7Select(beforeF7SelectEvent);
        BasedataEdit basedataEdit = (BasedataEdit) beforeF7SelectEvent.getSource();
        String key = basedataEdit.getKey();
        IFormView view = getView();
        QFilter qFilter = null;
        // 按所选的hrbu过滤创建组织
        if ("job".equals(key) || "joblevelscm".equals(key) || "jobgradescm".equals(key)) {
            DynamicObject hrBuDy = (DynamicObject) this.getValueIfExist("hrbu");
            if (hrBuDy != null) {
                qFilter = new QFilter("createorg", "=", hrBuDy.getLong("id"));
            }
        }
        // 职级和职等只显示职位限定的范围
        if ("joblevel".equals(key)) {
            DynamicObject job = (DynamicObject) this.getValueIfExist("job");
            List<Long> jobLevelIdList = new ArrayList<>();
            if (job != null) {
                // 1、根据职位获取职级范围
                List<Long> boids = Collections.singletonList(job.getLong("id"));
                Map<String, Object> result =
                        (Map<String, Object>) HRMServiceHelper.invokeBizService("hrmp", "hbjm",
                                "IHBJMJobLevelGradeService", "getJobLevelRangeByJobId", new Object[]{boids, new Date()});
                Integer code = (Integer) result.get("code");
                String errMsg = (String) result.get("ErrMsg");
                if (code != 200) {
                    LOGGER.error(String.format("EmpJobRelEditPlugin#beforeF7Select IHBJMJobLevelGradeService.getJobLevelRangeByJobId error!, msg: %s", errMsg));
                }else{
                    List<Map<String, Object>> data = (List<Map<String, Object>>) result.get("data");
                    for (Map<String, Object> dataMap : data) {
                        List<Map<String, Object>> jobLevelRange = (List<Map<String, Object>>) dataMap.get("jobLevelRange");
                        for(Map<String, Object> jobLevelRangeMap : jobLevelRange){
                            Long jobLevelId = (Long) jobLevelRangeMap.get("jobLevelId");
                            jobLevelIdList.add(jobLevelId);
                        }
                    }
                }
            }
            LOGGER.info("EmpJobRelEditPlugin#beforeF7Select IHBJMJobLevelGradeService.getJobLevelRangeByJobId jobLevelIdList: {}", jobLevelIdList);
            if (!jobLevelIdList.isEmpty()) {
                qFilter = new QFilter("id", "in", jobLevelIdList);
            } else {
                // 2、按职级方案过滤
                DynamicObject joblevelscm = (DynamicObject) this.getValueIfExist("joblevelscm");
                if (joblevelscm != null) {
                    qFilter = new QFilter("joblevelscm", "=", joblevelscm.getLong("id"));
                }
            }
        }
        // Same steps as the level branch, using the grade range and the grade scheme.
        if ("jobgrade".equals(key)) {
            DynamicObject job = (DynamicObject) this.getValueIfExist("job");
            List<Long> jobGradeIdList = new ArrayList<>();
            if (job != null) {
                // 1、根据职位获取职等范围
                List<Long> boids = Collections.singletonList(job.getLong("id"));
                Map<String, Object> result =
                        (Map<String, Object>) HRMServiceHelper.invokeBizService("hrmp", "hbjm",
                                "IHBJMJobLevelGradeService", "getJobGradeRangeByJobId", new Object[]{boids, new Date()});
                Integer code = (Integer) result.get("code");
                String errMsg = (String) result.get("ErrMsg");
                if (code != 200) {
                    LOGGER.error(String.format("EmpJobRelEditPlugin#beforeF7Select IHBJMJobLevelGradeService.getJobGradeRangeByJobId error!, msg: %s", errMsg));
                }else{
                    List<Map<String, Object>> data = (List<Map<String, Object>>) result.get("data");
                    for (Map<String, Object> dataMap : data) {

                        List<Map<String, Object>> jobGradeRange = (List<Map<String, Object>>) dataMap.get("jobGradeRange");
                        for(Map<String, Object> jobGradeRangeMap : jobGradeRange){
                            Long jobGradeId = (Long) jobGradeRangeMap.get("jobGradeId");
                            jobGradeIdList.add(jobGradeId);
                        }
                    }
                }
            }
            LOGGER.info("EmpJobRelEditPlugin#beforeF7Select IHBJMJobLevelGradeService.getJobGradeRangeByJobId jobGradeIdList: {}", jobGradeIdList);
            if (!jobGradeIdList.isEmpty()) {
                qFilter = new QFilter("id", "in", jobGradeIdList);
            } else {
                // 2、按职等方案过滤
                DynamicObject jobgradescm = (DynamicObject) this.getValueIfExist("jobgradescm");
                if (jobgradescm != null) {
                    qFilter = new QFilter("jobgradescm", "=", jobgradescm.getLong("id"));
                }
            }
        }
        // When the entity has an OrgProp property, the hrbu lookup gets the custom parameters
        // orgFuncId and orgViewSchemeNumber. Each OrgProp writes the same values.
        if("hrbu".equals(key)) {
            // 获取实体类型
            MainEntityType dataEntityType = this.getView().getModel().getDataEntityType();
            DataEntityPropertyCollection properties = dataEntityType.getProperties();
            properties.forEach(entityProperty -> {
                if (!(entityProperty instanceof OrgProp)) {
                    return;
                }
                beforeF7SelectEvent.getFormShowParameter().setCustomParam("orgFuncId", "21");
                beforeF7SelectEvent.getFormShowParameter().setCustomParam("orgViewSchemeNumber", "21");
            });
        }
        // Filters are appended to the list's existing filter parameter, so they add to any filters
        // already present.
        ListShowParameter listShowParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
        List<QFilter> qFilterList = listShowParameter.getListFilterParameter().getQFilters();
        // 根据当前实体的字段去查询有没有相关绑定规则，如果有设置 qFilters
        Map<String, QFilter> qFilterMap = this.addActionChangeQFilter(key);
        if (qFilterMap != null) {
            QFilter valueFixedFilter = qFilterMap.get("valuefixed");
            // 出现不可更改字段值的情况
            if (valueFixedFilter != null) {
                // A fixed value blocks the lookup and disables the field for the rest of the
                // session.
                qFilterList.add(valueFixedFilter);
                // 1、不弹出选择界面
                beforeF7SelectEvent.setCancel(true);
                // 2、字段设为不可编辑
                view.setEnable(Boolean.FALSE,key);
                return;
            }
            // 候选值范围，附加到过滤条件
            QFilter valueRangeFilter = qFilterMap.get("valrange");
            if (valueRangeFilter != null) {
                qFilterList.add(valueRangeFilter);
            }
            // 候选值范围按多字段过滤
            QFilter valueRangeTagFilter = qFilterMap.get("valrange_tag");
            if (valueRangeTagFilter != null) {
                qFilterList.add(valueRangeTagFilter);
            }
            // 存在字段可变范围时，不弹出选择界面并设为不可编辑
            if(qFilterMap.containsKey("chgtype")){
                QFilter valueChgTypeFilter = qFilterMap.get("chgtype");
                // 可变范围为null -> 清空编辑项
                if(valueChgTypeFilter == null){
                    this.setModelEmptyVal(key);
                    beforeF7SelectEvent.setCancel(true);
                    view.setEnable(Boolean.FALSE,key);
                    return;
                }
                qFilterList.add(valueChgTypeFilter);
                // 1、不弹出选择界面
                beforeF7SelectEvent.setCancel(true);
                // 2、字段设为不可编辑
                view.setEnable(Boolean.FALSE,key);
                return;
            }
        }
        // This is reached only when no cancelling rule applied.
        if (qFilter != null) {
            qFilterList.add(qFilter);
        }
    }

    /**
     * 返回附加信息
     *
     * @param key 当前选择的字段标识
     */
    private Map<String, QFilter> addActionChangeQFilter(String key) {
        // Returns null when the cache is empty, has no hrpi_empjobrel entry, the key is not in the
        // restricted set, the field has no payload, or limittype is neither "0" nor "1". The
        // cached JSON maps entity number to field key to that field's rule payload.
        Map<String, QFilter> qFilterMap = new HashMap<>(16);
        // 1、获取缓存的附加数据
        String dataString = this.getPageCache().get("hspm_empjobrel_dg");
        LOGGER.info("traceId={},addActionChangeQFilter#dataString={}",
                RequestContext.get().getTraceId(),dataString);
        if (HRStringUtils.isEmpty(dataString)) {
            return null;
        }
        // key为实体编码，value为载荷
        Map<String, Map<String, Map<String, Object>>> data =
                SerializationUtils.fromJsonString(dataString, Map.class);
        Map<String, Map<String, Object>> empJobRelMap = data.get("hrpi_empjobrel");
        LOGGER.info("traceId={},addActionChangeQFilter#empJobRelMap={}",
                RequestContext.get().getTraceId(),empJobRelMap);
        if (!CollectionUtils.isEmpty(empJobRelMap)) {
            // 2、判断是限制的字段
            if (FILTER_FIELD_OF_HRPI_EMPEJOBREL.contains(key)) {
                // 3、取字段的载荷
                Map<String, Object> resultMap = empJobRelMap.get(key);
                if(!CollectionUtils.isEmpty(resultMap)){
                    // 4、根据限制范围过滤
                    String limitType = (String)resultMap.get("limittype");
                    LOGGER.info("addActionChangeQFilter#limitType={}", limitType);
                    // limittype "0" gives value-range filters and "1" gives change-type rules. The
                    // two never mix for one field.
                    switch (limitType){
                        // 4.1.是限制字段值的范围
                        case "0":
                            return this.getValueRangeOfField(resultMap, qFilterMap,key);
                        // 4.2.是限制字段可变范围
                        case "1":
                            return getValueByChgType(resultMap, qFilterMap,key);
                        default:break;
                    }
                }
            }
        }
        return null;
    }

    /**
     * For chgtype "0" or "2", the lookup is narrowed to the value the current effective record
     * holds in the same field. If that record or its value is missing, "chgtype" is not added, so
     * the caller falls through to the ordinary filters. For "1", a null is stored under "chgtype"
     * to ask for clearing. For any other or empty value, the map is returned empty.
     */
    private Map<String, QFilter> getValueByChgType(Map<String, Object> resultMap, Map<String, QFilter> qFilterMap, String key) {
        String chgType = (String)resultMap.get("chgtype");
        if(HRStringUtils.isNotEmpty(chgType)){
            switch (chgType){
                // 只能选取当前任职经历中对应字段的值
                case "0":case "2": {
                    DynamicObject recentlyEffective = findRecentlyEffective();
                    LOGGER.info("getValueByChgType#recentlyEffective={}", recentlyEffective);
                    if(recentlyEffective != null){
                        DynamicObject dynamicObject = recentlyEffective.getDynamicObject(key);
                        if(dynamicObject != null){
                            qFilterMap.put("chgtype", new QFilter("id", "=", dynamicObject.getPkValue()));
                        }
                    }
                    break;
                }
                // 清空字段
                case "1":
                    qFilterMap.put("chgtype",null);
                    break;
                default:break;
            }
        }
        return qFilterMap;
    }

    /**
     * 处理候选值范围，不能处理字段可变范围
     *
     * @param resultMap 载荷
     * @param qFilterMap 取的过滤集合
     * @param key 字段标识
     */
    private Map<String, QFilter> getValueRangeOfField(Map<String, Object> resultMap, Map<String, QFilter> qFilterMap, String key) {
        // Fills up to three entries independently: "valuefixed" for a single id, "valrange" for an
        // id list, and "valrange_tag" for a serialized filter. Example: valrange "3,5" becomes id
        // in [3, 5]. A non-numeric id makes Long.parseLong throw NumberFormatException.
        String valueFixed = (String)resultMap.get("valuefixed");
        // 不可变值
        if (HRStringUtils.isNotEmpty(valueFixed)) {
            qFilterMap.put("valuefixed", new QFilter("id", "=", Long.parseLong(valueFixed)));
        }

        // 普通候选范围
        String valueRange = (String)resultMap.get("valrange");
        if (HRStringUtils.isNotEmpty(valueRange)) {
            // 按逗号分隔的多个id创建qFilter
            List<String> idsList = Arrays.asList(HRStringUtils.split(valueRange, separator));
            List<Long> valueRangeList = CollectionUtils.arrayToList(idsList.stream().mapToLong(Long::parseLong).toArray());
            LOGGER.info("getValueRangeOfField#VALUE_RANGE#key={},valueRangeList={}",key,valueRangeList);
            qFilterMap.put("valrange", new QFilter("id", "in", valueRangeList));
        }

        // 基础数据多字段候选范围
        String valRangeTag = (String) resultMap.get("valrange_tag");
        if (HRStringUtils.isNotEmpty(valRangeTag)) {
            // The same serialized string is parsed once for the log message and again to build the
            // filter.
            LOGGER.info("getValueRangeOfField#VALUE_RANGE_TAG#key={},valRangeTag={}",key,QFilter.fromSerializedString(valRangeTag));
            qFilterMap.put("valrange_tag", QFilter.fromSerializedString(valRangeTag));
        }
        return qFilterMap;
    }

    /*
     * 编辑状态下，除说明外的字段都不可编辑
     **/
    @Override
    protected void adjustTabList(Map<String, Object> tabList) {
        // Applies only in EDIT mode and only to the first group's fields. Every field there except
        // description is marked not editable, and other groups are left unchanged.
        super.adjustTabList(tabList);
        if (!CollectionUtils.isEmpty(tabList) &&
                OperationStatus.EDIT.equals(this.getView().getFormShowParameter().getStatus())) {
            // 取参
            List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
            if (CollectionUtils.isEmpty(groups)) {
                return;
            }
            // 取groups集合中的第一个Map，即第一个页签
            List<Map<String, Object>> fields = ParamAnalysisUtil.getFields(groups.get(0));
            if (CollectionUtils.isEmpty(fields)) {
                return;
            }
            // 设置 所有实体除了 说明文字 不可编辑
            for (Map<String, Object> field : fields){
                // 取详细参数isedit
                if(!"description".equals(field.get("number"))) {
                    field.put("isedit", Boolean.FALSE);
                }
            }
        }
    }

    /**
     * 统一处理属性取不到的情况
     */
    private Object getValueIfExist(String key) {
        // A missing property and an empty value both return null, so callers cannot tell them
        // apart and treat both as unset.
        if (PropertyHelper.existProperty(this.getModel().getDataEntity(), key)) {
            return this.getModel().getValue(key);
        } else {
            return null;
        }
    }
}
