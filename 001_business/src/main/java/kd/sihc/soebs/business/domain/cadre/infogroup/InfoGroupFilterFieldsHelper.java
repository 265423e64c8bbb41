/*
 * Decides which field names are hidden from users when configuring an info group. A fixed set of
 * system and business field names is always hidden, and so is any name starting with "ns_".
 * isFilterField also hides the names listed in the group's own "filterfields" value.
 */
package kd.sihc.soebs.business.domain.cadre.infogroup;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 职工信息分组字段过滤器 内置过滤字段和特殊字段不暴露给用户
 */
public class InfoGroupFilterFieldsHelper {

	private static final String SPECIAL_FIELD_PREFIXX = "ns_";

	/**
	 * Filled once when the class loads, and getInfoGroupSysFilterFields hands out this same
	 * instance.
	 */
	private static Set<String> SYS_FILTER_FIELDS = new HashSet<>();
	static {
		SYS_FILTER_FIELDS.add("creator");
		SYS_FILTER_FIELDS.add("createtime");
		SYS_FILTER_FIELDS.add("modifier");
		SYS_FILTER_FIELDS.add("modifytime");
		SYS_FILTER_FIELDS.add("enable");
		SYS_FILTER_FIELDS.add("createorg");
		SYS_FILTER_FIELDS.add("useorg");
		SYS_FILTER_FIELDS.add("ctrlstrategy");
		SYS_FILTER_FIELDS.add("disabler");// 禁用人
		SYS_FILTER_FIELDS.add("disabledate");// 禁用日期
		SYS_FILTER_FIELDS.add("index");// 序号

		/*** 业务字段 **/
		SYS_FILTER_FIELDS.add("issyspreset");
		SYS_FILTER_FIELDS.add("vid");
		SYS_FILTER_FIELDS.add("issingle");
		SYS_FILTER_FIELDS.add("certificatecategory");// 证件类型
		SYS_FILTER_FIELDS.add("commuaddressdetail"); // 通信地址
		SYS_FILTER_FIELDS.add("regresidenceaddressdetail");// 户籍地址
		SYS_FILTER_FIELDS.add("liveaddressdetail");// 居住地
		/*** 人员技术性字段 **/
		SYS_FILTER_FIELDS.add("boid");
		SYS_FILTER_FIELDS.add("iscurrentversion");

		SYS_FILTER_FIELDS.add("bsed");
		SYS_FILTER_FIELDS.add("bsled");
		SYS_FILTER_FIELDS.add("datastatus");
		SYS_FILTER_FIELDS.add("sourcevid");
		SYS_FILTER_FIELDS.add("firstbsed");
		SYS_FILTER_FIELDS.add("changebsed");
		SYS_FILTER_FIELDS.add("ismodify");
		/** 职工信息公共内置字段 **/
		SYS_FILTER_FIELDS.add("bred");
		SYS_FILTER_FIELDS.add("brled");
		SYS_FILTER_FIELDS.add("brfd");
		SYS_FILTER_FIELDS.add("hisversion");
		SYS_FILTER_FIELDS.add("changedescription");
		/** 人员id **/
		SYS_FILTER_FIELDS.add("person");
		SYS_FILTER_FIELDS.add("employee");
		SYS_FILTER_FIELDS.add("depemp");
		SYS_FILTER_FIELDS.add("cmpemp");
		SYS_FILTER_FIELDS.add("preemployee");
		/** 干部相关 **/
		SYS_FILTER_FIELDS.add("isinsystem");
		SYS_FILTER_FIELDS.add("issystem");
		SYS_FILTER_FIELDS.add("pernontsprop");
		SYS_FILTER_FIELDS.add("initbatch");
		SYS_FILTER_FIELDS.add("initdatasource");
		SYS_FILTER_FIELDS.add("initstatus");

	}

	/**
	 * 是否是过滤字段：包含过滤字段和特殊字段
	 * 
	 * @param fieldName
	 * @return
	 */
	public static boolean isSysFilterField(String fieldName) {
		if (SYS_FILTER_FIELDS.contains(fieldName)) {
			return true;
		}
		// Names with the "ns_" prefix are hidden even when absent from the set.
		if (fieldName.startsWith(SPECIAL_FIELD_PREFIXX)) {
			return true;
		}
		return false;
	}

	/**
	 * 是否是过滤字段
	 * 
	 * @param group
	 * @param fieldName
	 * @return
	 */
	public static boolean isFilterField(DynamicObject group, String fieldName) {
		if (isSysFilterField(fieldName)) {
			return true;
		}
		// "filterfields" is split on commas with no trimming, and an entry must equal fieldName
		// exactly. For "gender,nation" the name "nation" matches, but for "gender, nation" only "
		// nation" with the space would match.
		String filterFields = group.getString("filterfields");
		if (HRStringUtils.isNotEmpty(filterFields)) {
			String[] filterArray = filterFields.split(",");
			for (String field : filterArray) {
				if (fieldName.equals(field)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 内置过滤字段集合
	 * 
	 * @return
	 */
	public static Set<String> getInfoGroupSysFilterFields() {
		// Returns the live set itself, so any change a caller makes also changes what
		// isSysFilterField and isFilterField report.
		return SYS_FILTER_FIELDS;
	}
}
