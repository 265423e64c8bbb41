/*
 * Shared form logic for the rotation and temporary-post dialogs and cards, which picks its
 * behaviour from the form id or entity id passed in. changeParameter strips the required flags
 * from the first field group of the JSON "params" custom parameter and returns those field
 * numbers. setMustInputForType later sets those fields required again on the live controls, except
 * the ones excluded for the chosen unit type. The other methods switch which position field is
 * visible, narrow F7 lookups to the chosen department, adjust the drawn field layout and tips,
 * blank the unused half of a card record, and close the view with a tip when setup is missing.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.drawutil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.Tips;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.sdk.annotation.SdkService;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;

import org.apache.commons.collections4.CollectionUtils;

@SdkService(name = "轮岗挂职共用逻辑代码")
public class RotAndTemGeneralService {

	/**
	 * 用于轮岗单位类型-行政组织时必录
	 */
	private static final List<String> RBASEDATA_FIELDS = Arrays.asList("rotdep", "job", "position", "stposition");

	/**
	 * Fields left out of the required set on the rotation form when the unit type is anything
	 * other than "1"; RBASEDATA_FIELDS is the set left out when it is "1".
	 */
	private static final List<String> RTEXT_FIELDS = Arrays.asList("rotdeptext", "rotcomptext", "positiontext");

	/**
	 * Temporary-post counterparts of the two rotation lists, used the same way by
	 * setMustInputForType.
	 */
	private static final List<String> TBASEDATA_FIELDS = Arrays.asList("ttpdep", "job", "position", "stposition");

	private static final List<String> TTEXT_FIELDS = Arrays.asList("ttpdeptext", "ttpcomptext", "positiontext");

	/**
	 * Rewrites the "params" JSON in place. Only the first group is read: every field whose
	 * isrequired is true is collected by its number and then set to false. The re-serialized map
	 * is put back into the custom params, so the form opens without those required marks. Returns
	 * the collected numbers, or an empty list when groups is empty, for setMustInputForType to
	 * reapply.
	 */
	public List<String> changeParameter(FormShowParameter formShowParameter) {
		Map<String, Object> customParams = formShowParameter.getCustomParams();
		String params = (String) customParams.get("params");
		Map<String, Object> tab = SerializationUtils.fromJsonString(params, Map.class);
		List<Map<String, Object>> groups = (List<Map<String, Object>>) tab.get("groups");
		List<String> mustInputList = new ArrayList<>(32);
		if (!CollectionUtils.sizeIsEmpty(groups)) {
			List<Map<String, Object>> fields = (List<Map<String, Object>>) groups.get(0).get("fields");
			mustInputList = fields.stream()
					.filter(stringObjectMap -> (Boolean)stringObjectMap.get("isrequired"))
					.map(stringObjectMap -> (String) stringObjectMap.get("number"))
					.collect(Collectors.toList());
			// Copy into an effectively final local so the lambda below can read it.
			List<String> finalMustInputList = mustInputList;
			fields.forEach(stringObjectMap -> {
				if (finalMustInputList.contains(stringObjectMap.get("number"))) {
					stringObjectMap.put("isrequired", false);
				}
			});
		}
		customParams.put("params", SerializationUtils.toJsonString(tab));
		return mustInputList;
	}

	/**
	 * Marks each collected field required again on its control, except the fields excluded for the
	 * given unit type. E.g. on soebs_rotationinfo_dg with unittype "1" and list [rotdep,
	 * rotdeptext, enddate], only rotdeptext and enddate become required. Any other formId changes
	 * nothing; each remaining name must resolve to a FieldEdit control.
	 */
	public void setMustInputForType(IFormView view, List<String> mustInputList, String unittype, String formId) {
		if ("soebs_rotationinfo_dg".equals(formId)) {
			if ("1".equals(unittype)) {
				mustInputList.stream()
						.filter(propName -> !RBASEDATA_FIELDS.contains(propName))
						.forEach(mustPropName -> ((FieldEdit) view.getControl(mustPropName)).setMustInput(true));
			} else {
				mustInputList.stream()
						.filter(propName -> !RTEXT_FIELDS.contains(propName))
						.forEach(mustPropName -> ((FieldEdit) view.getControl(mustPropName)).setMustInput(true));
			}
		} else if ("soebs_taketemposinfo_dg".equals(formId)) {
			if ("1".equals(unittype)) {
				mustInputList.stream()
						.filter(propName -> !TBASEDATA_FIELDS.contains(propName))
						.forEach(mustPropName -> ((FieldEdit) view.getControl(mustPropName)).setMustInput(true));
			} else {
				mustInputList.stream()
						.filter(propName -> !TTEXT_FIELDS.contains(propName))
						.forEach(mustPropName -> ((FieldEdit) view.getControl(mustPropName)).setMustInput(true));
			}
		}
	}


	/**
	 * Shows exactly one of stposition ("0"), position ("1") or job (any other value, null
	 * included) and hides the other two.
	 */
	public void setVisibleByPostPattern(String postpattern, IFormView view) {
		if ("0".equals(postpattern)) {
			view.setVisible(true, "stposition");
			view.setVisible(false, "job", "position");
		} else if ("1".equals(postpattern)) {
			view.setVisible(true, "position");
			view.setVisible(false, "job", "stposition");
		} else {
			view.setVisible(true, "job");
			view.setVisible(false, "position", "stposition");
		}
	}

	/**
	 * A present isWriteBack page-cache entry skips the clearing once and is removed, so the next
	 * call clears position and stposition again.
	 */
	public void changeDataByCache(IDataModel model, IFormView view) {
		String isWriteBack = view.getPageCache().get("isWriteBack");
		if (null == isWriteBack) {
			model.setValue("position", null);
			model.setValue("stposition", null);
		} else {
			view.getPageCache().remove("isWriteBack");
		}
	}


	/**
	 * Narrows the position lookup to records whose adminorg equals the selected department. It
	 * narrows the standard-position lookup to the ids the standard-position service returns for
	 * that department. No filter is added when the department (rotdep or ttpdep, depending on the
	 * form) is empty, or for other fields or forms.
	 */
	public void beforeF7SelectForFilter(BeforeF7SelectEvent beforeF7SelectEvent, IDataModel model, String formId) {
		String name = beforeF7SelectEvent.getProperty().getName();
		if ("soebs_rotationinfo_dg".equals(formId)) {
			if ("position".equals(name)) {
				DynamicObject rotdep = (DynamicObject) model.getDataEntity().getDynamicObject("rotdep");
				if (rotdep != null) {
					QFilter filter = new QFilter("adminorg", "=", rotdep.getLong("id"));
					beforeF7SelectEvent.addCustomQFilter(filter);
				}
			} else if ("stposition".equals(name)) {
				DynamicObject rotdep = (DynamicObject) model.getDataEntity().getDynamicObject("rotdep");
				if (rotdep != null) {
					List<Long> standardPositionIds = getStandardPositionIds(rotdep.getLong("id"));
					beforeF7SelectEvent.addCustomQFilter(new QFilter("boid", "in", standardPositionIds));
				}
			}
		} else if ("soebs_taketemposinfo_dg".equals(formId)) {
			if ("position".equals(name)) {
				DynamicObject ttpdep = (DynamicObject) model.getDataEntity().getDynamicObject("ttpdep");
				if (ttpdep != null) {
					QFilter filter = new QFilter("adminorg", "=", ttpdep.getLong("id"));
					beforeF7SelectEvent.addCustomQFilter(filter);
				}
			} else if ("stposition".equals(name)) {
				DynamicObject ttpdep = (DynamicObject) model.getDataEntity().getDynamicObject("ttpdep");
				if (ttpdep != null) {
					List<Long> standardPositionIds = getStandardPositionIds(ttpdep.getLong("id"));
					beforeF7SelectEvent.addCustomQFilter(new QFilter("boid", "in", standardPositionIds));
				}
			}
		}


	}

	/**
	 * Collects the id of every standardPositions entry across all data items, but only when the
	 * service response has code 200; a null response, another code or no entries yields an empty
	 * list.
	 */
	public static List<Long> getStandardPositionIds(Long orgId) {
		List<Long> standardPositionIds = new ArrayList<>(10);
		Map<String, Object> standardPositionByOrg = queryStandardPositionByOrg(Collections.singletonList(orgId));
		if (standardPositionByOrg != null && new Integer(200).equals(standardPositionByOrg.get("code"))) {
			List<Map<String, Object>> data = (List<Map<String, Object>>) standardPositionByOrg.get("data");
			data.stream().forEach(map -> {
				List<DynamicObject> standardPositions = (List<DynamicObject>) map.get("standardPositions");
				if (standardPositions != null) {
					standardPositions.stream().forEach(standardPosition -> {
						standardPositionIds.add(standardPosition.getLong("id"));
					});
				}
			});
		}
		return standardPositionIds;
	}

	public static Map<String, Object> queryStandardPositionByOrg(List<Long> orgIdList) {
		// Remote call through HRMServiceHelper; the result is cast to a map whose code and data
		// entries are read by getStandardPositionIds.
		return (Map<String, Object>) HRMServiceHelper.invokeBizService("hrmp", "hbpm", "IStandardPositionQueryService", "queryStandardPositionByOrg", new Object[]{orgIdList});
	}

	/**
	 * Sets display style 1 on the rottype or ttptype field descriptor; all other descriptors are
	 * left unchanged.
	 */
	public void changeGroupAp(List<DrawFormFieldDto> list) {
		list.forEach(drawFormFieldDto -> {
			if ("rottype".equals(drawFormFieldDto.getField())||"ttptype".equals(drawFormFieldDto.getField())){
				drawFormFieldDto.setDisplayStyle(1);
			}
		});
	}

	/**
	 * Attaches a text tip to the enddate field; every item in the panel is cast to FieldAp, so the
	 * panel must hold only field layouts.
	 */
	public void customDrawAp(FlexPanelAp controlAp) {
		controlAp.getItems().forEach(ctlAp -> {
		FieldAp fieldAp = (FieldAp) ctlAp;
		if ("enddate".equals(ctlAp.getKey())) {
			Tips ctlTips = new Tips();
			ctlTips.setContent(new LocaleString(ResManager.loadKDString("如果未选择结束日期，则结束日期将默认为至今", "RotationInfoDrawPlugin_0", "sihc-soebs-formplugin", new Object[0])));
			ctlTips.setType("text");
			fieldAp.setCtlTips(ctlTips);
		}
		});
	}

	/**
	 * Blanks the fields that do not belong to the record's unit type before the card is shown. "0"
	 * clears the free-text company, department and position fields; any other value clears the
	 * company, department, position, standard position and job references. Runs only for
	 * hrpi_rotationinfo or hrpi_taketemposinfo when the matching unit-type field is among
	 * allFields; each set is guarded by containsProperty, so absent properties are skipped.
	 */
	public void controlCardFieldDisp(String entityId,DynamicObject dynamicObject,Map<String, IDataEntityProperty> allFields) {
		boolean isRotationInfo = entityId.equals("hrpi_rotationinfo");
		boolean isTaketemposInfo = entityId.equals("hrpi_taketemposinfo");
		/**
		 *轮岗异动
		 */
		if (isRotationInfo && allFields.containsKey("rotunittype")) {
			String rotunittype = dynamicObject.getString("rotunittype");
			if ("0".equals(rotunittype)) {
				if (dynamicObject.containsProperty("rotcomptext")) {
					dynamicObject.set("rotcomptext", null);
				}
				if (dynamicObject.containsProperty("rotdeptext")) {
					dynamicObject.set("rotdeptext", null);
				}
				if (dynamicObject.containsProperty("positiontext")) {
					dynamicObject.set("positiontext", null);
				}
			} else {
				if (dynamicObject.containsProperty("rotcomp")) {
					dynamicObject.set("rotcomp", null);
				}
				if (dynamicObject.containsProperty("rotdep")) {
					dynamicObject.set("rotdep", null);
				}
				if (dynamicObject.containsProperty("position")) {
					dynamicObject.set("position", null);
				}
				if (dynamicObject.containsProperty("stposition")) {
					dynamicObject.set("stposition", null);
				}
				if (dynamicObject.containsProperty("job")) {
					dynamicObject.set("job", null);
				}
			}
		}
		/**
		 *挂职异动
		 */
		else if (isTaketemposInfo && allFields.containsKey("ttpunittype")) {
			String ttpunittype = dynamicObject.getString("ttpunittype");
			if ("0".equals(ttpunittype)) {
				if (dynamicObject.containsProperty("ttpcomptext")) {
					dynamicObject.set("ttpcomptext", null);
				}
				if (dynamicObject.containsProperty("ttpdeptext")) {
					dynamicObject.set("ttpdeptext", null);
				}
				if (dynamicObject.containsProperty("positiontext")) {
					dynamicObject.set("positiontext", null);
				}
			} else {
				if (dynamicObject.containsProperty("ttpcomp")) {
					dynamicObject.set("ttpcomp", null);
				}
				if (dynamicObject.containsProperty("ttpdep")) {
					dynamicObject.set("ttpdep", null);
				}
				if (dynamicObject.containsProperty("position")) {
					dynamicObject.set("position", null);
				}
				if (dynamicObject.containsProperty("stposition")) {
					dynamicObject.set("stposition", null);
				}
				if (dynamicObject.containsProperty("job")) {
					dynamicObject.set("job", null);
				}
			}
		}
	}

	/**
	 * Refreshes the parent, pushes those actions to the client through sendFormAction, shows the
	 * missing-view-configuration tip on the parent, then closes this view; the tip goes to the
	 * parent because this view is closed last.
	 */
	public void prevalidation(IFormView view) {

		view.getParentView().updateView();
		view.sendFormAction(view.getParentView());// 发送前端更新
		view.getParentView().showTipNotification(ResManager.loadKDString("缺少视图配置。请在【后备干部档案默认视图】中添加并保存后，重新进入当前页面进行操作。", "RotAndTemGeneralService_0", "sihc-soebs-formplugin", new Object[0]));
		view.close();

	}
}
