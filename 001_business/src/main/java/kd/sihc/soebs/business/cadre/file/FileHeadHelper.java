/*
 * Supplies header data for cadre file pages: queryDataFromDb loads one record per source entity
 * named in the header field configuration, and getData turns one field of those records into
 * display text. Snapshot pages use the snapshot helper instead. Each source is filtered from the
 * page's custom parameters plus status conditions, and only the first row is kept.
 * getFileRelationInfo gathers superior and department-charge lists for one file.
 */
package kd.sihc.soebs.business.cadre.file;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.InfoGroupHelper;
import kd.sdk.hr.hspm.business.helper.ValueConvertHelper;
import kd.sdk.hr.hspm.common.model.FileRelationModel;
import kd.sdk.hr.hspm.common.utils.ComboItemUtil;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;
import kd.sihc.soebs.business.formservice.SoeBsMultiViewSnapHelper;

/**
 * @desc :档案表头数据辅助类
 */
public class FileHeadHelper {
	private static final Log LOGGER = LogFactory.getLog(FileHeadHelper.class);
	private static final String START_DATE = "startdate";
	private static final String ORDER_BY = "startdate desc";

	/**
	 * 根据表头字段配置按来源实体查询数据
	 * 
	 * @param headFieldList
	 * @return
	 */
	public static Map<String, DynamicObject> queryDataFromDb(List<Map<String, Object>> headFieldList, FormShowParameter formShowParameter) {
		// 新版多页面点开查询快照
		if (SoeBsMultiViewSnapHelper.isFileSnap(formShowParameter)){
			return SoeBsMultiViewSnapHelper.querySnapDataFromDb(headFieldList, formShowParameter);
		}
		// Maps source entity key to its first record; empty when there are no fields or no show
		// parameter.
		Map<String, DynamicObject> data = new HashMap<>(headFieldList == null ? 0 : headFieldList.size());
		if (headFieldList == null || headFieldList.isEmpty()) {
			return data;
		}
		if (formShowParameter == null) {
			return data;
		}
		// Drops fields without a source, plus supername and depname, then groups by source so each
		// entity is queried once with all its field numbers.
		Map<String, List<Map<String, Object>>> groupfields = headFieldList.stream().filter(val -> val.get("source") != null).
				filter(val -> !"supername".equals(val.get("number")) && !"depname".equals(val.get("number"))).collect(
						Collectors.groupingBy(val -> (String) val.get("source")));
		for (Map.Entry<String, List<Map<String, Object>>> entry : groupfields.entrySet()) {
			List<String> selectProps = entry.getValue().stream().map(val -> (String) val.get("number")).collect(Collectors.toList());
			QFilter qFilter = getQFilter(entry.getKey(), formShowParameter);
			// Sources without a filter are skipped rather than queried unfiltered.
			if (qFilter == null) {
				continue;
			}
			// Only the cadre file snapshot entity skips the current-version condition.
			if (!HRStringUtils.equals(entry.getKey(), "soebs_cadrefilesnap")) {
				qFilter.and("iscurrentversion", "=", Boolean.TRUE);
			}
			addtionalCondition(qFilter, entry.getKey());
			HRBaseServiceHelper helper = new HRBaseServiceHelper(entry.getKey());
			// An empty object is made only to check whether the entity has initstatus; entities
			// that have it are limited to initstatus 2.
			DynamicObject dyobj = helper.generateEmptyDynamicObject();
			if (dyobj.getDataEntityType().getProperties().containsKey("initstatus")) {
				qFilter.and("initstatus", "=", "2");
			}
			DynamicObject[] dataArray;
			// Single-row templates and entities without startdate stay unordered; others sort by
			// startdate descending, so the first row is the latest.
			if (InfoGroupHelper.isSingleRowTpl(entry.getKey()) || !PropertyHelper.existProperty(entry.getKey(), START_DATE)) {
				dataArray = helper.query(String.join(",", selectProps), new QFilter[] { qFilter });
			} else {
				dataArray = helper.query(String.join(",", selectProps), new QFilter[] { qFilter }, ORDER_BY);
			}
			// Only the first row is kept; with no rows the source is absent, so getData returns
			// null for its fields.
			if (dataArray != null && dataArray.length > 0) {
				data.put(entry.getKey(), dataArray[0]);
			}
		}
		return data;
	}

	/**
	 * 考虑不同业务数据额外的隐藏条件
	 * 
	 * @param qFilter
	 * @param key
	 */
	private static void addtionalCondition(QFilter qFilter, String key) {
		if ("hrpi_baselocation".equals(key)) {
			qFilter.and("businessstatus", "=", "1");// 1-有效
		}
	}

	private static QFilter getQFilter(String pageNumber, FormShowParameter formShowParameter) {
		// 点击查询的页面，页面id就是实体id
		Set<String> fileNames = Sets.newHashSet("soebs_cadrefile", "soebs_cadrefilesnap", "soebs_bakcadrefile");
		// The three cadre file entities are the page itself, so the record is selected by the
		// erfileid parameter.
		if (fileNames.contains(pageNumber)) {
			Long erId = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("erfileid"));
			return new QFilter("id", "=", erId);
		}
		Map<String, Object> values = formShowParameter.getCustomParams();
		QFilter filter = PersonModelUtil.getQFilterForHeadArea(pageNumber, values);
		// The caller skips sources for which this returns null.
		if (filter == null) {
			LOGGER.warn(MessageFormat.format("filter is null pageNumber:{0} values:{1}", pageNumber, JSON.toJSONString(values)));
		}
		return filter;
	}

	/**
	 * Returns null when the data, the source record or the property is missing.
	 */
	public static String getData(Map<String, DynamicObject> data, Map<String, Object> headField) {
		String number = (String) headField.get("number");
		String source = (String) headField.get("source");
		if (data == null) {
			return null;
		}
		DynamicObject dynamicObject = data.get(source);
		if (dynamicObject == null) {
			return null;
		}
		if (!PropertyHelper.existProperty(dynamicObject, number)) {
			return null;
		}
		Object obj = dynamicObject.get(number);
		// Name is preferred, then number; a referenced object with neither falls through and is
		// shown by its toString.
		if (obj instanceof DynamicObject) {
			DynamicObject dy = (DynamicObject) obj;
			if (PropertyHelper.existProperty(dy, "name")) {
				return dy.getString("name");
			}
			if (PropertyHelper.existProperty(dy, "number")) {
				return dy.getString("number");
			}
		}
		if (obj instanceof DynamicObjectCollection) {
			String mulBaseData = ValueConvertHelper.handleMulBaseData((List) obj);
			// A helper result of "-" becomes an empty string.
			return "-".equals(mulBaseData) ? "" : mulBaseData;
		}
		if (obj != null) {
			// Business status of cadre or backup cadre files shows value and caption, e.g. "1"
			// with caption X gives "1:X".
			if (obj instanceof String && ("soebs_cadrefile".equals(source) || "soebs_bakcadrefile".equals(source))
					&& "businessstatus".equals(number)) {
				List<ComboItem> values = ComboItemUtil.getComboItem(source, number);
				if (!CollectionUtils.isEmpty(values)) {
					for (ComboItem comboItem : values) {
						if (obj.toString().equals(comboItem.getValue())) {
							if (comboItem.getCaption() != null) {
								return obj.toString() + ":" + comboItem.getCaption().getLocaleValue();
							}
						}
					}
				}
			} else if (obj instanceof BigDecimal) {
				if ("servicelength".equals(number)) {
					// Service length is truncated, e.g. 3.96 gives 3.9.
					return ((BigDecimal) obj).setScale(1, BigDecimal.ROUND_DOWN).toString();
				}
				// Other decimals round half up to one place, e.g. 3.96 gives 4.0.
				return ((BigDecimal) obj).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
			} else if (obj instanceof String && ("soebs_bakcadrefile".equals(source) || "soebs_bakcadrefilesnap".equals(source))
					&& "expstatus".equals(number)) {
				// 后备干部的过期状态备注
				List<ComboItem> values = ComboItemUtil.getComboItem(source, number);
				// Expiry status shows the caption alone; unmatched values fall through to the raw
				// string.
				if (!CollectionUtils.isEmpty(values)) {
					for (ComboItem comboItem : values) {
						if (obj.toString().equals(comboItem.getValue())) {
							if (comboItem.getCaption() != null) {
								return comboItem.getCaption().getLocaleValue();
							}
						}
					}
				}
			}
			return obj.toString();
		}
		return null;
	}

	public static FileRelationModel getFileRelationInfo(Long fileId, String billFormId, Date date) {
		FileRelationModel fileRelationModel = new FileRelationModel();
		List<Map<String, Object>> resultList = new ErmanFileServiceImpl().listErmanFileRelationInfos(Collections.singletonList(fileId), billFormId, date);
		// Each map overwrites the lists, so the last map wins; with none, the model stays empty.
		for (Map<String, Object> tmpMap : resultList) {
			fileRelationModel.setSuperList((List) tmpMap.get("superiorinfo"));
			fileRelationModel.setDepChargeInfoList((List) tmpMap.get("chargeinfo"));
		}
		return fileRelationModel;
	}

}
