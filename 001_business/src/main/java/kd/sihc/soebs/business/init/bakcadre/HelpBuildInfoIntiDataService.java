/*
 * Checks rows of initialization data for help-build records and saves the rows that pass as
 * history-model versions of hrpi_helpbuildinfo. validate and save both run businessValidate, which
 * reads the "data" rows from getInfoWithMap and adds an error message per row id to
 * getInitOutParam. save then keeps only rows whose id has no message, builds one object per row,
 * and sends them all in one history version change call. A response code other than "200" raises
 * KDBizException.
 */
package kd.sihc.soebs.business.init.bakcadre;

import com.google.common.collect.Lists;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.business.domain.model.newhismodel.HisResponse;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.model.newhismodel.VersionChangeRespData;
import kd.hr.hbp.business.init.AbstractInitDomainDataService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisOperateType;
import kd.hr.hbp.common.init.InitInParam;
import kd.hr.hbp.common.init.InitOutMessage;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.sihc.soebs.business.domain.bakcadre.BakCadreFileService;

/**
 *  援建信息初始化服务类
 */
public class HelpBuildInfoIntiDataService extends AbstractInitDomainDataService {

    /**
     * Used only to log the result code and batch size of the save call.
     */
    private static Log LOG = LogFactory.getLog(HelpBuildInfoIntiDataService.class);

    /** 员工 **/
    private static final HRBaseServiceHelper REPOSITORY_EMPLOYEE = HRBaseServiceHelper.create("hrpi_employee");

    /** 援建类型 **/
    private static final HRBaseServiceHelper REPOSITORY_HELPBUILDTYPE = HRBaseServiceHelper.create("hbss_helpbuildtype");

    @Override
    public void validate() {
        // save repeats the same checks, so saving does not depend on validate having run first.
        businessValidate();
    }

    /**
     * 执行业务校验
     * 1-工号+工作开始日期是否在员工花名册中存在
     */
    private void businessValidate() {
        // Rows sit under the key "data"; each row carries a Long "id", and error messages are
        // keyed by that id.
        Map<String, Object> map = getInfoWithMap();
        List<Map<String, Object>> result = (List<Map<String, Object>>) map.get("data");
        // Checks run in this order: employee, reserve-cadre archive, type, dates. The first
        // failing check adds one message, and continue skips the checks after it.
        for (Map<String, Object> stringObjectMap : result) {
            Long key = (Long) stringObjectMap.get("id");
            // 校验工号
            if(!HRObjectUtils.isEmpty(stringObjectMap.get("workstartdate")) && !HRObjectUtils.isEmpty(stringObjectMap.get("number"))){
                DynamicObject[] employeeArr = queryEmployee(stringObjectMap);
                // 如果没有查到人员返回报错信息
                if (ArrayUtils.isEmpty(employeeArr)) {
                    getInitOutParam().addErrorMsg(
                            key, ResManager.loadKDString("\u4eba\u5458\u4e0d\u5b58\u5728",
                                    "CadreFileInitDataService_2",
                                    "sihc-soebs-business", new Object[0]));
                    continue;
                }
                List<DynamicObject> employeeList = Arrays.asList(employeeArr);
                // 判断后备干部档案是否存在
                DynamicObject[] bakcadrefile = BakCadreFileService.queryEffectBakCadreFileByPerson(employeeList.get(0).getLong("id"));
                if(ArrayUtils.isEmpty(bakcadrefile)){
                    getInitOutParam().addErrorMsg(
                            key, ResManager.loadKDString("\u6ca1\u6709\u751f\u6548\u7684\u540e\u5907\u5e72\u90e8\u6863\u6848",
                                    "HelpBuildInfoIntiDataService_0",
                                    "sihc-soebs-business", new Object[0]));
                    continue;
                }
            } else {
                getInitOutParam().addErrorMsg(
                        key, ResManager.loadKDString("\u4eba\u5458\u4e0d\u5b58\u5728",
                                "CadreFileInitDataService_2",
                                "sihc-soebs-business", new Object[0]));
                continue;
            }
            // 校验援建类型
            if(!HRObjectUtils.isEmpty(stringObjectMap.get("hbtype"))){
                DynamicObject[] qhbtype = queryHbtype(stringObjectMap);
                if(ArrayUtils.isEmpty(qhbtype)){
                    getInitOutParam().addErrorMsg(key, ResManager.loadKDString("\u6240\u586b\u5199\u63f4\u5efa\u7c7b\u578b\u4e0d\u5b58\u5728\uff0c\u8bf7\u91cd\u65b0\u6838\u5bf9\u5f15\u5165\u8868\u4e0e\u7cfb\u7edf\u6570\u636e",
                            "HelpBuildInfoIntiDataService_1",
                            "sihc-soebs-business", new Object[0]));
                    continue;
                }
            }
            // 校验开始和结束日期
            if(!validateStartEndDate(stringObjectMap)){
                getInitOutParam().addErrorMsg(
                        key, ResManager.loadKDString("\u5f00\u59cb\u65e5\u671f\u9700\u65e9\u4e8e\u7ed3\u675f\u65e5\u671f\uff0c\u8bf7\u6838\u5bf9\u5f15\u5165\u8868\u6570\u636e",
                                "HelpBuildInfoIntiDataService_2",
                                "sihc-soebs-business", new Object[0]));
            }

        }
    }


    /**
     * 根据编码查询援建类型
     */
    private DynamicObject[] queryHbtype(Map<String, Object> stringObjectMap) {
        // Matching is on exact number and can return several rows; businessSave takes the first.
        QFilter qHbtype = new QFilter("number", "=", stringObjectMap.get("hbtype"));
        DynamicObject[] dyns = REPOSITORY_HELPBUILDTYPE.query(qHbtype.toArray());
        return dyns;
    }

    /**
     * 根据基本信息查询人员信息
     */
    private DynamicObject[] queryEmployee(Map<String, Object> stringObjectMap) {
        String number = String.valueOf(stringObjectMap.get("number"));
        Date workstartdate;
        try {
            // A value that cannot be parsed surfaces as an unchecked RuntimeException, which ends
            // the whole pass instead of adding a message for that row.
            workstartdate = HRDateTimeUtils.parseDate(stringObjectMap.get("workstartdate").toString());
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        // Only current-version employees with businessstatus "1" are matched, and both empnumber
        // and startdate must equal the row values. The same number with a different start date
        // therefore finds nothing.
        QFilter qEmployee = new QFilter("businessstatus", "=", "1")
                .and("iscurrentversion", "=", "1")
                .and(new QFilter("empnumber", "=", number))
                .and(new QFilter("startdate", "=", workstartdate));

        DynamicObject[] empentrelDOArr = REPOSITORY_EMPLOYEE.query("person,empnumber,startdate", qEmployee.toArray());
        return empentrelDOArr;

    }
    /**
     * 获取校验通过（没有错误信息）的初始化数据
     */
    private List<Map<String, Object>> getSuccessData() {
        Map<String, Object> infoWithMap = getInfoWithMap();
        List<Map<String, Object>> data = (List<Map<String, Object>>) infoWithMap.get("data");
        Map<Long, InitOutMessage> initOutMessageMap = getInitOutParam().getData();
        // A row counts as successful only when getInitOutParam holds no entry for its id; a
        // message from any validation pass excludes it.
        data = data.stream().filter(info -> {
            long id = (Long) info.get("id");
            return !initOutMessageMap.containsKey(id);
        }).collect(Collectors.toList());
        return data;
    }
    @Override
    public void save() {
        // Validation runs again right before writing, so the error map reflects the data at save
        // time.
        businessValidate();
        businessSave();

    }

    /**
     * 保存援建信息
     * */
    private void businessSave() {
        // 校验通过的数据
        List<Map<String, Object>> successData = getSuccessData();
        HRBaseServiceHelper helpBuildInfoHelper = HRBaseServiceHelper.create("hrpi_helpbuildinfo");
        List<DynamicObject> helpBuildInfoList = Lists.newArrayListWithCapacity(successData.size());
        InitInParam initInParam = getInitInParam();
        for (Map<String, Object> successDatum : successData) {
            // The employee and the type are queried again for each row rather than reused from
            // validation, which costs two queries per saved row.
            DynamicObject[] employee = queryEmployee(successDatum);
            DynamicObject[] hbtype = queryHbtype(successDatum);
            DynamicObject helpBuildInfo = helpBuildInfoHelper.generateEmptyDynamicObject();
            // The dates are copied unchanged from the row; validateStartEndDate reads the same
            // values as Date.
            helpBuildInfo.set("startdate",successDatum.get("startdate"));
            helpBuildInfo.set("enddate",successDatum.get("enddate"));
            if(!ArrayUtils.isEmpty(hbtype)){
                helpBuildInfo.set("hbtype",Arrays.asList(hbtype).get(0).getLong("id"));
            }
            helpBuildInfo.set("hbcomp",successDatum.get("hbcomp"));
            helpBuildInfo.set("hbposition",successDatum.get("hbposition"));
            helpBuildInfo.set("description",successDatum.get("description"));

            // The employee id, and the person id read through "person.id", both come from the
            // first matched employee.
            helpBuildInfo.set("employee",Arrays.asList(employee).get(0).getLong("id"));
            helpBuildInfo.set("person",Arrays.asList(employee).get(0).getLong("person.id"));

            //初始化来源
            helpBuildInfo.set("initdatasource", "1");
            //初始化批次
            helpBuildInfo.set("initbatch", initInParam.getBatchNumber());
            //初始化状态
            helpBuildInfo.set("initstatus", "2");
            helpBuildInfoList.add(helpBuildInfo);
        }
        // If no row passes, no version call is made and save returns without error.
        if(helpBuildInfoList.size() > 0){
            HisVersionParamBo hisVersionParamBo = new HisVersionParamBo();
            hisVersionParamBo.setHisDyns(helpBuildInfoList.toArray(new DynamicObject[helpBuildInfoList.size()]));
            // These flags ask for the versions to take effect immediately and for the whole batch
            // to be handled as one atomic transaction.
            hisVersionParamBo.setEffImmediately(true);
            hisVersionParamBo.setAtomicTrans(true);
            hisVersionParamBo.setEntityNumber("hrpi_helpbuildinfo");
            // The no-timeline save-version operation type goes with the noLineTimeHisVersionChange
            // call below.
            hisVersionParamBo.setOperateType(EnumHisOperateType.NO_TIME_SAVE_VERSION.getType());
            hisVersionParamBo.setEventId(null);
            HisResponse<VersionChangeRespData> response = HisModelController.getInstance().noLineTimeHisVersionChange(hisVersionParamBo);
            LOG.info("BatchSaveRemoveRec Result {},Size:{}", response.getCode(), helpBuildInfoList.size());
            // The code is compared as the string "200"; any other value aborts with a localized
            // business exception after the result has been logged.
            if (!"200".equals(response.getCode())) {
                throw new KDBizException(ResManager.loadKDString("\u4e1a\u52a1\u6570\u636e\u5199\u5165\u5f02\u5e38\uff01",
                        "HelpBuildInfoIntiDataService_3",
                        "sihc-soebs-business", new Object[0]));
            }
        }
    }


    /**
     * 校验开始和结束日期
     */
    private boolean validateStartEndDate(Map<String, Object> stringObjectMap) {
        // A missing start or end date passes, because there is nothing to compare.
        if(HRObjectUtils.isEmpty(stringObjectMap.get("startdate")) || HRObjectUtils.isEmpty(stringObjectMap.get("enddate"))){
            return true;
        }
        Date startDate = (Date) stringObjectMap.get("startdate");
        Date endDate = (Date) stringObjectMap.get("enddate");
        // Equal dates pass, and only a start after the end fails. For example, start on day 5 with
        // end on day 4 returns false, while day 4 to day 4 returns true.
        if(startDate.before(endDate) || startDate.equals(endDate)){
            return true;
        }
        return false;
    }

}
