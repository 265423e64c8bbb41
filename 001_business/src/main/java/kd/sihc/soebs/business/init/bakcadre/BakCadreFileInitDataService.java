/*
 * Checks each imported row against the employee roster, existing soebs_bakcadrefile records and
 * the haos_adminorghr organizations, and records an error keyed by the row id when a check fails.
 * save runs those checks again, then builds one new file record for each row without an error. The
 * person, dates, managing organization, main position fields and archive organization on each
 * record come from lookups. The list goes to the history model controller as one immediately
 * effective, atomic, no-time version save. The steps share rows only through getInfoWithMap and
 * the error map from getInitOutParam, so validation must run before generation for getSuccessData
 * to filter correctly.
 */
package kd.sihc.soebs.business.init.bakcadre;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.init.AbstractInitDomainDataService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisOperateType;
import kd.hr.hbp.common.init.InitOutMessage;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.sihc.soebs.business.application.external.SihcEmpPosOrgRelService;
import kd.sihc.soebs.business.application.service.bakcadre.BakCadreApplicationService;
import kd.sihc.soebs.business.domain.bakcadre.BakCadreFileService;

/**
 * 后备干部档案初始化服务类
 *
 */
public class BakCadreFileInitDataService extends AbstractInitDomainDataService {

	private static final Log LOGGER = LogFactory.getLog(BakCadreFileInitDataService.class);

	/**
	 * 后备干部档案
	 */
	private final static HRBaseServiceHelper BAKCADREFILE_HELPER = new HRBaseServiceHelper(
			"soebs_bakcadrefile");

	/** 行政组织 **/
	private static final HRBaseServiceHelper ADMINORG = HRBaseServiceHelper
			.create("haos_adminorghr");
	/** 员工 **/
	private static final HRBaseServiceHelper EMPLOYEE = HRBaseServiceHelper
			.create("hrpi_employee");

	/**
	 * Runs the same row checks that save uses; it only adds entries to the error map and writes no
	 * records.
	 */
	@Override
	public void validate() {
		businessValidate();
	}

	@Override
	public void save() {
		// Validation runs again here so the error map is filled before generateBakCadreFile
		// filters rows through getSuccessData.
		businessValidate();
		List<DynamicObject> object = null;
		// If a date cannot be parsed, the exception is logged and object stays null, so the
		// version change below is called without any records set.
		try {
			object = generateBakCadreFile();
		} catch (ParseException e) {
			e.printStackTrace();
			LOGGER.error(e.toString());
		}

		HisVersionParamBo hisVersionParamBo = new HisVersionParamBo();
		// Records are attached only when the list is not empty; the version change call still runs
		// either way.
		if (null != object && object.size() > 0) {
			hisVersionParamBo.setHisDyns(object.toArray(new DynamicObject[object.size()]));
		}
		hisVersionParamBo.setEffImmediately(true);
		hisVersionParamBo.setAtomicTrans(true);
		hisVersionParamBo.setEntityNumber("soebs_bakcadrefile");
		// This operate type is paired with noLineTimeHisVersionChange, so the records are saved as
		// versions without a time line and take effect at once.
		hisVersionParamBo.setOperateType(EnumHisOperateType.NO_TIME_SAVE_VERSION.getType());
		hisVersionParamBo.setEventId(null);
		HisModelController.getInstance().noLineTimeHisVersionChange(hisVersionParamBo);
	}

	/**
	 * 执行业务校验 1-工号+工作开始日期是否在员工花名册中存在 2-自然人是否有后备干部档案 3-干部管理组织是否存在
	 */
	private void businessValidate() {
		// Each row map carries id, number, workstartdate and manageorg, and the id is the key
		// passed to addErrorMsg.
		Map<String, Object> map = getInfoWithMap();
		List<Map<String, Object>> result = (List<Map<String, Object>>) map.get("data");
		for (Map<String, Object> object : result) {
			Object number = object.get("number");
			Object workstartdate = object.get("workstartdate");// 工作开始日期
			Long key = (Long) object.get("id");
			// A match needs an exact empnumber and startdate on a current employee version whose
			// businessstatus is 1.
			DynamicObject[] empentrelDOArr = queryEmployee(object);
			// 如果没有查到人员返回报错信息
			if (empentrelDOArr.length < 1) {
				getInitOutParam().addErrorMsg(key,
						String.format(ResManager.loadKDString("\u5de5\u53f7\u4e3a%1$s\u4e14\u7528\u5de5\u65e5\u671f\u4e3a%2$s\u7684\u4eba\u5458\u4fe1\u606f\u4e0d\u5b58\u5728",
								"CadreFileInitDataService_12", "sihc-soebs-business",
										new Object[0]), number, workstartdate.toString().substring(0, 10)));
				// continue skips the later checks, so a row gets at most one error per pass.
				continue;
			}
			// 如果查询到了人员，判断该自然人是否存在后备干部档案
			DynamicObject[] dynamicObjects = queryEffectBakCadreFileByPerson(
					empentrelDOArr[0].getLong("person.id"));
			if (dynamicObjects.length > 0) {
				getInitOutParam().addErrorMsg(key, String.format(
						ResManager.loadKDString("\u5de5\u53f7\u4e3a%1$s\u4e14\u7528\u5de5\u65e5\u671f\u4e3a%2$s\u7684\u81ea\u7136\u4eba\u5df2\u5b58\u5728\u540e\u5907\u5e72\u90e8\u6863\u6848",
								"CadreFileInitDataService_20", "sihc-soebs-business",
										new Object[0]), number,
						workstartdate.toString().substring(0, 10)));
				continue;
			}
			// 是否能查询到干部管理组织
			QFilter id = new QFilter("number", "=",
					object.get("manageorg").toString());
			QFilter curr = new QFilter("iscurrentversion", "=", "1");
			QFilter dataStatus = new QFilter("datastatus", "=", "1");
			DynamicObject[] query = ADMINORG.query("id,number", new QFilter[] { id, curr, dataStatus });
			if (query.length < 1) {
				getInitOutParam().addErrorMsg(key, String.format(
						ResManager.loadKDString("\u7f16\u7801\u4e3a%s\u7684\u5e72\u90e8\u7ba1\u7406\u6743\u7ec4\u7ec7\u4e0d\u5b58\u5728", "CadreFileInitDataService_21",
								"sihc-soebs-business", new Object[0]),
						object.get("manageorg").toString()));
			}

		}
	}

	/**
	 * 生成后备干部档案
	 */
	private List<DynamicObject> generateBakCadreFile() throws ParseException {
		// 校验通过的数据
		List<Map<String, Object>> successData = getSuccessData();
		HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("soebs_bakcadrefile");
		List<DynamicObject> fileList = new ArrayList<>(16);
		for (int i = 0; i < successData.size(); i++) {
			// Rows here passed validation, so personInfo[0] is read without a length check.
			Long key = (Long) successData.get(i).get("id");
			DynamicObject[] personInfo = queryEmployee(successData.get(i));

			DynamicObject[] bakCadreInfo = queryEffectBakCadreFileByPerson(
					personInfo[0].getLong("person.id"));
			// The existing-file check is repeated for each row; an error added here skips only
			// this row and leaves later rows unaffected.
			if (bakCadreInfo.length > 0) {
				Object number = successData.get(i).get("number");
				Object workStartDate = successData.get(i).get("workstartdate");
				getInitOutParam().addErrorMsg(key,
						String.format(ResManager.loadKDString("\u5de5\u53f7\u4e3a%1$s\u4e14\u7528\u5de5\u65e5\u671f\u4e3a%2$s\u7684\u81ea\u7136\u4eba\u5df2\u5b58\u5728\u540e\u5907\u5e72\u90e8\u6863\u6848",
								"CadreFileInitDataService_20", "sihc-soebs-business",
										new Object[] { number, workStartDate.toString().substring(0, 10) })));
			} else {
				DynamicObject newFile = serviceHelper.generateEmptyDynamicObject();
				newFile.set("person",
						personInfo[0].getLong("person.id"));
				// A future validdate is replaced by the current time for validdate, bred and bsed,
				// while a past one is copied to all three. For example, a row dated next month
				// gets today, and a row dated last year keeps its own date.
				if (new Date().compareTo(((Date) successData.get(i).get("validdate"))) < 0) {
					newFile.set("validdate", new Date());
					newFile.set("bred", new Date());
					newFile.set("bsed", new Date());

				} else {
					newFile.set("validdate",successData.get(i).get("validdate"));
					newFile.set("bred", successData.get(i).get("validdate"));
					newFile.set("bsed", successData.get(i).get("validdate"));
				}
				// 干部管理组织
				QFilter id = new QFilter("number", "=",
						successData.get(i).get("manageorg").toString());
				QFilter curr = new QFilter("iscurrentversion", "=", "1");
				QFilter dataStatus = new QFilter("datastatus", "=", "1");
				// This is the same lookup businessValidate ran; query[0] relies on that check
				// having passed.
				DynamicObject[] query = ADMINORG.query("id,number", new QFilter[] { id, curr, dataStatus });
				newFile.set("manageorg", query[0].get("id"));
				// 员工
				newFile.set("employee", personInfo[0].get("id"));
				// 初始化来源
				newFile.set("initdatasource", "1");
				// 初始化状态
				newFile.set("initstatus", "2");
				
				
				// 主任职信息
				List<Object> employees = new ArrayList<>(3);
				// The main position is looked up by employee id, not person id; without one the
				// row gets an error and continue leaves it out of the list.
				employees.add(personInfo[0].getLong("id"));
				DynamicObject[] mainPosArr = SihcEmpPosOrgRelService.getInstance()
						.queryMainPosByEmployee(employees);
				if (mainPosArr.length < 1) {
					getInitOutParam().addErrorMsg(key, String.format(
							ResManager.loadKDString("\u5de5\u53f7\u4e3a%s\u7684\u4eba\u5458\u4e3b\u4efb\u804c\u4fe1\u606f\u4e0d\u5b58\u5728",
									"BakCadreFileInitDataService_1", "sihc-soebs-business",
									new Object[0]), successData.get(i).get("number")));
					continue;
				}
				DynamicObject mainPos = mainPosArr[0];
				newFile.set("company", mainPos.get("company"));
				newFile.set("adminorg", mainPos.get("adminorg"));
				newFile.set("position", mainPos.get("position"));
				newFile.set("job", mainPos.get("job"));
				// 自然人
				DynamicObject personDyn = BakCadreFileService
						.queryPersonDyn(personInfo[0].getLong("person.id"));
				// pid comes from the person record's personindexid, which is loaded separately
				// from the employee query.
				newFile.set("pid", personDyn.get("personindexid"));
				newFile.set("depemp", mainPos.get("depemp"));
				
				newFile.set("isbakcadre", "1");
				newFile.set("businessstatus", "1");
				// bsled gets a fixed far-future date parsed from a literal; this parse is the
				// ParseException this method declares.
				newFile.set("bsled", HRDateTimeUtils.parseDate("2999-12-31"));
				// 档案关系
				DynamicObject orgDyn = BakCadreApplicationService.getInstance()
						.getOrgByEmployeeId(personInfo[0].getLong("id"));
				newFile.set("org", orgDyn);
				fileList.add(newFile);
			}

		}

		// The list can be shorter than successData when rows fail the file check or the main
		// position check.
		return fileList;
	}

	/**
	 * 获取校验通过（没有错误信息）的初始化数据
	 */
	private List<Map<String, Object>> getSuccessData() {
		// Keeps only rows whose id has no entry in the error map, so it reflects every error added
		// before the call, including this save's validation.
		Map<String, Object> infoWithMap = getInfoWithMap();

		List<Map<String, Object>> data = (List<Map<String, Object>>) infoWithMap.get("data");
		Map<Long, InitOutMessage> initOutMessageMap = getInitOutParam().getData();
		data = data.stream().filter(info -> {
			// Unboxing into long assumes each row has a non-null Long id.
			long id = (Long) info.get("id");
			return !initOutMessageMap.containsKey(id);
		}).collect(Collectors.toList());
		return data;
	}

	/**
	 * 根据基本信息查询人员信息
	 */
	private DynamicObject[] queryEmployee(Map<String, Object> stringObjectMap) {
		// A missing number becomes the text "null", so no employee matches. A missing
		// workstartdate fails in toString, and an unparsable one is rethrown as a
		// RuntimeException.
		String number = String.valueOf(stringObjectMap.get("number"));
		Date workstartdate;
		try {
			workstartdate = HRDateTimeUtils
					.parseDate(stringObjectMap.get("workstartdate").toString());
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
		QFilter qEmployee = new QFilter("businessstatus", "=", "1")
				.and("iscurrentversion", "=", "1")
				.and(new QFilter("empnumber", "=", number))
				.and(new QFilter("startdate", "=", workstartdate));

		// id and person are selected because callers read id and person.id from the result.
		DynamicObject[] empentrelDOArr = EMPLOYEE.query("id,person,empnumber,startdate", qEmployee.toArray());
		return empentrelDOArr;
	}

	/**
	 * 根据自然人查询生效的后备干部档案
	 */
	public static DynamicObject[] queryEffectBakCadreFileByPerson(Long personId) {
		// Static, so the lookup runs without an instance; it returns current files with datastatus
		// 1 for the person, or an empty array.
		QFilter employeeFilter = new QFilter("person", "=", personId);
		QFilter currentFilter = new QFilter("iscurrentversion", "=", "1");
		QFilter effectFilter = new QFilter("datastatus", "=", "1");
		StringBuffer selectProps = new StringBuffer();
		selectProps.append("id,");
		selectProps.append("filestatus,");

		selectProps.append("person.id,");
		selectProps.append("employee,");

		selectProps.append("org.id,");

		selectProps.append("manageorg.id");

		DynamicObject[] bakCadres = BAKCADREFILE_HELPER.query(selectProps.toString(),
				new QFilter[] { employeeFilter, currentFilter, effectFilter });
		return bakCadres;
	}

}
