/*
 * Edits one employee's reporting relationships (hrpi_empsuprel) in a dialog whose fields are built
 * as custom descriptors. Before binding, a fixed field group is rebuilt into the "params" custom
 * parameter: report type, two multi-select superior fields ("superior_1010" and "superior") and
 * start date. Values then come from the database for edit or view mode, or from defaults for add
 * mode. Report type 1010 decides which superior field is shown and which field names go into the
 * "cacheingore" page-cache entry. On save, add mode creates records for the picked superiors. Edit
 * mode diffs the selection against the originals cached in "hrpi_empsupreloldDbData", then saves
 * the added and ended records in one call; F7 hooks narrow the person picker.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.HspmDateUtils;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractFormDrawEdit;

/**
 * @description:  汇报关系单据记录编辑视图，自定义字段形式
 */
public class EmpSupRelEditPlugin extends AbstractFormDrawEdit implements BeforeF7SelectListener  {

	private static final Log logger = LogFactory.getLog(EmpSupRelEditPlugin.class);

	/**
	 * 汇报关系类型ID 直属上级类型
	 */
	private Long REP_ID=1010l;
	/**
	 * 直线上级
	 */
	private String SUPERIOR_ID="superior.id";

	/**
	 * Property paths read from queried hrpi_empsuprel records to get the report type id;
	 * SUPERIOR_ID does the same for the superior id.
	 */
	private String REPORTTYPE_ID="reporttype.id";
	/**
	 * Shared helpers for the person and employee entities, used only by the F7 filtering in
	 * beforeF7Select and afterF7Select.
	 */
	private static HRBaseServiceHelper personHelper = new HRBaseServiceHelper("hrpi_person");
	private static HRBaseServiceHelper employeeHelper = new HRBaseServiceHelper("hrpi_employee");
	/**
	 * Order in which cleanAndProFixedField emits descriptors; a name with no built descriptor is
	 * skipped, so in edit mode startdate drops out.
	 */
	private List<String> FIXED_FIELDS= Arrays.asList("reporttype","superior","superior_1010","startdate");
	/**
	 * The field group is written into "params" before the base class binds, and then values are
	 * filled by cus_status. Add mode sets the start date and hides both superior fields and
	 * startdate until a report type is picked. View mode shows the stored record. Any other status
	 * loads the current records and applies visibility through matchHideWord("init").
	 */
	@Override
	public void beforeBindData(EventObject eventObject) {
		FormShowParameter formShowParameter=this.getView().getFormShowParameter();
		//重新排布顺序
		Map<String, Object> confParams = AttacheHandlerService.getInstance().getPageCustomParam(formShowParameter,"hrpi_empsuprel");
		this.cleanAndProFixedField(formShowParameter,confParams);
		super.beforeBindData(eventObject);
		String status= (String) formShowParameter.getCustomParam("cus_status");
		if("cus_addnew".equals(status)){
			this.getModel().setValue("startdate", HspmDateUtils.getMidnight());
			// These fields are revealed again by matchHideWord when propertyChanged sees a
			// reporttype change.
			this.getView().setVisible(Boolean.FALSE,"superior","superior_1010","startdate");
		}else{
			if(OperationStatus.VIEW.equals(formShowParameter.getStatus())){
				this.setViewDataStatus(formShowParameter);
				this.getModel().setDataChanged(false);
				return;
			}else{
				this.setValueFromDb(formShowParameter,"hrpi_empsuprel",null);
				this.matchHideWord("init",null);
			}
		}
		this.getModel().setDataChanged(false);
	}

	/**
	 * Loads the single record whose id is the pkid custom parameter; here pkid is a record id,
	 * whereas setValueFromDb reads the same parameter as a report type id. Type 1010 puts the
	 * superior into superior_1010 and hides superior; any other type does the reverse. When no
	 * record is found, nothing is set.
	 */
	private void setViewDataStatus(FormShowParameter formShowParameter) {
		Long pkId= HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("pkid"));
		HRBaseServiceHelper supHelper = new HRBaseServiceHelper("hrpi_empsuprel");
		QFilter[] filters={new QFilter("id", "=",pkId)};
		DynamicObject dynamicObject=supHelper.queryOne("startdate,superior,reporttype,businessstatus", filters);
		if(dynamicObject!=null){
			long repId=dynamicObject.getLong(REPORTTYPE_ID);
			long superId=dynamicObject.getLong(SUPERIOR_ID);
			// The multi-select field takes an array of ids, so the one stored superior is wrapped
			// as a one-element array.
			Long[] pkIdArr = Collections.singletonList(superId).toArray(new Long[0]);
			if(REP_ID==repId){
				this.getModel().setValue("reporttype",REP_ID);
				this.getModel().setValue("superior_1010",pkIdArr);
				this.getView().setVisible(Boolean.FALSE, "superior");
			}else{
				this.getModel().setValue("reporttype",repId);
				this.getModel().setValue("superior",pkIdArr);
				this.getView().setVisible(Boolean.FALSE, "superior_1010");
			}
			this.getModel().setValue("startdate",dynamicObject.getDate("startdate"));
		}
	}


	/**
	 * Reads depemp, and pkid as a report type id, from the show parameters, loads every current
	 * active record of that type for the depemp and shows their superiors. It caches the original
	 * superior ids, start date and report type as JSON under entityId + "oldDbData"; click and
	 * handleDelAndAddSuper later diff against that entry.
	 */
	@Override
	protected void setValueFromDb(FormShowParameter formShowParameter,String entityId,String typeConstant){
		IPageCache oldDbData = this.getView().getPageCache();
		List<String> fieldList=new ArrayList<>(10);
		Map<String,Object> oldObj=new HashMap<>(16);
		Long origDepId= HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("depemp"));
		Long reportType= HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("pkid"));
		List<Long> depIds=new ArrayList<>(10);
		depIds.add(origDepId);
		// loadAll "0" makes queryEffectDys run a field query instead of loading full objects.
		DynamicObject[] dys =this.queryEffectDys(depIds, reportType, "depemp", "=",null,"0");
		// With no current record the edit stops with an error, and no oldDbData or queryFields
		// entry is written.
		if(dys==null||dys.length==0){
			this.getView().showErrorNotification(ResManager.loadKDString("该汇报关系已失效,不允许修改", "EmpSupRelEditPlugin_4", "sihc-soebs-formplugin"));
			return;
		}
		List<Long> personIds = Arrays.stream(dys).map(dy -> dy.getLong("superior.id")).collect(Collectors.toList());
		List<Date> startDataList = Arrays.stream(dys).map(dy -> dy.getDate("startdate")).collect(Collectors.toList());
		// Only the first returned record's start date is cached. With three superiors on different
		// dates, the date of whichever comes first stands for all of them when new ones are added.
		if(startDataList.size()>0){
			oldObj.put("startdate",startDataList.get(0));
		}else{
			oldObj.put("startdate",HspmDateUtils.getMidnight());
		}
		Long[] pkId = personIds.toArray(new Long[0]);
		this.getModel().setValue("reporttype", reportType);
		Set<String> igSet=new HashSet<>(16);
		// Type 1010 fills superior_1010 and marks it in the ignore set; other types fill superior.
		// The same field name keys the cached superior list, which handleDelAndAddSuper reads back
		// by that name.
		if(1010==reportType){
			igSet.add("superior_1010");
			this.getModel().setValue("superior_1010", pkId);
			//直属上级
			oldObj.put("superior_1010",personIds);
		}else{
			igSet.add("superior");
			this.getModel().setValue("superior",pkId);
			//直线上级
			oldObj.put("superior",personIds);
		}
		// Cached as a string; click parses it back with Long.parseLong to compare with the current
		// type.
		oldObj.put("reporttype",String.valueOf(reportType));
		fieldList.add("reporttype");
		if(igSet.size()>0){
			// The ignore set is stored as JSON under cacheingore; matchHideWord("init") then
			// overwrites it.
			this.getView().getPageCache().put("cacheingore", SerializationUtils.toJsonString(igSet));
		}
		oldDbData.put(entityId + "oldDbData", SerializationUtils.toJsonString(oldObj));
		oldDbData.put(entityId + "queryFields", SerializationUtils.toJsonString(fieldList));
	}

	/**
	 * 查询当前生效的汇报关系
	 * @param origDepId
	 * @param reportType
	 * @param filterField
	 * @param cpStr
	 * @param dFilter
	 * @param loadAll
	 * @return
	 */
	private DynamicObject[] queryEffectDys(List<Long> origDepId,Long reportType,String filterField,String cpStr,QFilter dFilter,String loadAll){
		// The key filter is built from filterField. For depemp, only the first list element is
		// compared with cpStr. For superior, the whole list is used with cpStr (for example "in"),
		// and dFilter is ANDed onto it. Any other filterField returns null. Results are also
		// limited to the report type, businessstatus "1" and the current version. loadAll "1"
		// returns fully loaded objects that can be modified and saved; any other value returns
		// only the listed fields.
		HRBaseServiceHelper supHelper = new HRBaseServiceHelper("hrpi_empsuprel");
		QFilter depFilter=null;
		if("depemp".equals(filterField)){
			depFilter = new QFilter(filterField, cpStr, origDepId.get(0));
		}else if("superior".equals(filterField)){
			depFilter = new QFilter(filterField, cpStr, origDepId);
			depFilter.and(dFilter);
		}
		if(depFilter==null){
			return null;
		}
		QFilter reportTypeFilter = new QFilter("reporttype", "=", reportType);
		QFilter statusFilter = new QFilter("businessstatus", "=", "1");
		QFilter curFilter = new QFilter("iscurrentversion", "=", "1");
		if("1".equals(loadAll)){
			return supHelper.loadDynamicObjectArray(new QFilter[]{depFilter,reportTypeFilter,statusFilter,curFilter});
		}else{
			return supHelper.query("description,startdate,enddate,sysenddate,superior,reporttype,businessstatus,boid,bsed,bsled,datastatus,iscurrentversion",
					new QFilter[]{depFilter,reportTypeFilter,statusFilter,curFilter});
		}
	}
	/**
	 * 操作字段
	 * @param args
	 */
	@Override
	protected void changeShowFormData( LoadCustomControlMetasArgs args) {
		// Rebuilds the same fixed field group as beforeBindData before the base class handles this
		// event, so both paths see the same descriptor list.
		FormShowParameter formShowParameter=(FormShowParameter)args.getSource();
		//重新排布顺序
		Map<String, Object> confParams = AttacheHandlerService.getInstance().getPageCustomParam(formShowParameter,"hrpi_empsuprel");
		this.cleanAndProFixedField(formShowParameter,confParams);
		super.changeShowFormData(args);
	}


	@Override
	public void registerListener(EventObject eventObject) {
		// Registers the save button for beforeClick and click, and routes F7 selection of both
		// superior fields to beforeF7Select in this plugin.
		super.registerListener(eventObject);
		this.addClickListeners("btnsave");
		MulBasedataEdit supEdit =  this.getControl("superior");
		supEdit.addBeforeF7SelectListener(this);
		MulBasedataEdit superEdit = this.getControl("superior_1010");
		superEdit.addBeforeF7SelectListener(this);
	}

	/**
	 * 重新构造
	 * @param formShowParameter
	 * @param confParams
	 */
	private void cleanAndProFixedField( FormShowParameter formShowParameter, Map<String, Object> confParams) {
		// Builds one descriptor per fixed field from the hrpi_empsuprel metadata. It replaces
		// confParams' "groups" with a single localized group holding them, then serializes
		// confParams into the "params" custom parameter. The metadata field superior yields two
		// descriptors: superior_1010 with the localized direct-superior caption, and superior with
		// its own caption.
		List<Map<String,Object>> fields=new ArrayList<>(10);
		Map<String, IDataEntityProperty> metaFields = MetadataServiceHelper.getDataEntityType("hrpi_empsuprel").getAllFields();
		Map<String,Map<String,Object>> cacheMap=new HashMap<>(16);
		for(Map.Entry<String, IDataEntityProperty> tmpField:metaFields.entrySet()){
			IDataEntityProperty field = tmpField.getValue();
			String number = field.getName();
			if("superior".equals(number)||"reporttype".equals(number)||"startdate".equals(number)){
				String status= (String) formShowParameter.getCustomParam("cus_status");
				// In cus_edit status startdate gets no descriptor, so the edit form has no start
				// date field.
				if("cus_edit".equals(status)&&"startdate".equals(number)){
					continue;
				}
				if("superior".equals(number)) {
					// Pass 0 builds superior_1010 with a suffix and a custom caption; pass 1
					// passes nulls and builds the plain superior descriptor.
					for (int i = 0; i < 2; i++) {
						String suffix = null;
						String cnStr = null;
						if (i == 0) {
							suffix = "_1010";
							cnStr = ResManager.loadKDString("直接上级", "EmpSupRelEditPlugin_1", "sihc-soebs-formplugin");
						}
						this.buildOneFixedField(cacheMap, field, number, suffix, cnStr, true);
					}
				}else{
					Boolean flag=true;
					// In cus_edit the report type is shown but not editable; click also rejects a
					// changed type.
					if("reporttype".equals(number)&&"cus_edit".equals(status)){
						flag=false;
					}
					this.buildOneFixedField(cacheMap,field,number,null,null,flag);
				}
			}
		}
		// Descriptors are emitted in FIXED_FIELDS order, whatever the iteration order of the
		// metadata map.
		for(String field:FIXED_FIELDS){
			Map<String, Object> fieldMap = cacheMap.get(field);
			if(fieldMap!=null&&fieldMap.size()>0) {
				fields.add(fieldMap);
			}
		}
		Map<String,Object> groupMap=new HashMap<>(16);
		groupMap.put("fields",fields);
		groupMap.put("gname",ResManager.loadKDString("汇报关系", "EmpSupRelEditPlugin_0", "sihc-soebs-formplugin"));
		List<Map<String,Object>> groupList=new ArrayList<>(10);
		groupList.add(groupMap);
		confParams.put("groups",groupList);
		formShowParameter.setCustomParam("params", SerializationUtils.toJsonString(confParams));
	}

	private void buildOneFixedField(Map<String, Map<String, Object>> cacheMap,IDataEntityProperty field, String number, String suffix,String cnStr,Boolean edit) {
		// Every descriptor gets maxcount 1, required, empty min and max, precision and scale 0,
		// and parent hrpi_empsuprel; base-data properties also get refkey from their base entity.
		// The type comes from FieldTypeEnum by the property's class name, but any name containing
		// superior is forced to "25". The number takes the suffix; the cacheMap key takes it only
		// when a caption is also given.
		Map<String,Object> fieldMap=new HashMap<>(16);
		LocaleString displayName = field.getDisplayName();
		fieldMap.put("maxcount",1);
		fieldMap.put("isedit",edit);
		fieldMap.put("max","");
		fieldMap.put("precision",0);
		fieldMap.put("scale",0);
		if(field instanceof BasedataProp) {
			BasedataProp basedataProp = (BasedataProp)field;
			fieldMap.put("refkey", basedataProp.getBaseEntityId());
		}
		fieldMap.put("pnumber","hrpi_empsuprel");
		FieldTypeEnum fieldTypeEnum = FieldTypeEnum.getFieldTypeByCode(field.getClass().getName());
		if(fieldTypeEnum!=null) {
			fieldMap.put("type", fieldTypeEnum.getType());
		}
		if(number.contains("superior")) {
			fieldMap.put("type", "25");
		}
		fieldMap.put("isrequired",true);
		if(HRStringUtils.isNotEmpty(suffix)){
			fieldMap.put("number", number + suffix);
		}else{
			fieldMap.put("number",number);
		}
		fieldMap.put("min","");
		if(HRStringUtils.isNotEmpty(cnStr)){
			fieldMap.put("pname", cnStr);
			fieldMap.put("displayname",cnStr);
		}else{
			fieldMap.put("pname", displayName.getLocaleValue());
			fieldMap.put("displayname", displayName.getLocaleValue());
		}
		if(HRStringUtils.isNotEmpty(suffix)&&HRStringUtils.isNotEmpty(cnStr)) {
			cacheMap.put(number + suffix, fieldMap);
		}else{
			cacheMap.put(number, fieldMap);
		}
	}

	@Override
	public void propertyChanged(PropertyChangedArgs evt) {
		// Only a reporttype change re-evaluates visibility, and it also clears the superior field
		// of the resolved type.
		String name=evt.getProperty().getName();
		if("reporttype".equals(name)) {
			this.matchHideWord("change",evt);
		}
	}

	/**
	 * 如果reporttype==1010，使用 直接上级，否则使用直线上级
	 *
	 * @return
	 */
	private boolean matchHideWord(String type,PropertyChangedArgs evt) {
		// The type argument selects the mode. "clicksave" only returns true for report type 1010
		// and false otherwise, without touching the view. "change" also empties that type's
		// superior field. "init" also shows reporttype and hides startdate and the field not
		// matching the pkid type. Every mode except clicksave overwrites cacheingore with the
		// field names collected here.
		boolean flag=false;
		Set<String> igSet=new HashSet<>(16);
		DynamicObject repDy= (DynamicObject)this.getModel().getValue("reporttype");
		long typeId=0;
		// When the type was just cleared, the old value of the first change row decides which
		// field is reset; for example, clearing 1010 resets superior_1010. With no value at all,
		// typeId stays 0 and the non-1010 branch applies.
		if(repDy==null&&evt!=null&&"change".equals(type)) {
			ChangeData[] changeSet = evt.getChangeSet();
			DynamicObject oldDy= (DynamicObject)changeSet[0].getOldValue();
			if(oldDy!=null) {
				typeId = oldDy.getLong("id");
			}
		}else if(repDy!=null){
			typeId = repDy.getLong("id");
		}
		if (typeId==1010) {
			if("clicksave".equals(type)) {
				return true;
			}
			if("change".equals(type)) {
				this.getModel().setValue("superior_1010", null);
			}
			this.getView().setVisible(Boolean.TRUE,"superior_1010","startdate");
			this.getView().setVisible(Boolean.FALSE,"superior");
			igSet.add("superior");
		}else{
			if("clicksave".equals(type)) {
				return flag;
			}
			if("change".equals(type)) {
				this.getModel().setValue("superior", null);
			}
			igSet.add("superior_1010");
			this.getView().setVisible(Boolean.TRUE,"superior","startdate");
			this.getView().setVisible(Boolean.FALSE,"superior_1010");
		}
		if("init".equals(type)){
			// In init mode pkid holds the report type id as a string, the same value
			// setValueFromDb read; startdate is hidden in both branches.
			String repType = (String)this.getView().getFormShowParameter().getCustomParam("pkid");
			if(HRStringUtils.isNotEmpty(repType)){
				this.getView().setVisible(Boolean.TRUE,"reporttype","superior","superior_1010");
				igSet.add("startdate");
				if(1010==Long.parseLong(repType)){
					igSet.add("superior");
					this.getView().setVisible(Boolean.FALSE,"superior","startdate");
				}else {
					igSet.add("superior_1010");
					this.getView().setVisible(Boolean.FALSE,"superior_1010","startdate");
				}
			}else{
				this.getView().showErrorNotification("error reportTye");
			}
		}
		if(igSet.size()>0) {
			this.getView().getPageCache().put("cacheingore", SerializationUtils.toJsonString(igSet));
		}
		return flag;
	}

	@Override
	public void beforeClick(BeforeClickEvent evt) {
		// Only the save button in add mode is validated here, and cancelling the event cancels the
		// click. The save is refused when no report type is chosen, or when the depemp already has
		// a current active record of that type. So add mode cannot open a second set for a type
		// that already has one.
		super.beforeClick(evt);
		Control source = (Control) evt.getSource();
		FormShowParameter formShowParameter=this.getView().getFormShowParameter();
		String status= (String) formShowParameter.getCustomParam("cus_status");
		if(HRStringUtils.equals("btnsave",source.getKey())&&"cus_addnew".equals(status)){
			Long origDepId= HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("depemp"));
			List<Long> origDepIds=new ArrayList<>(10);
			DynamicObject repDy= (DynamicObject)this.getModel().getValue("reporttype");
			if(repDy==null){
				this.getView().showErrorNotification(ResManager.loadKDString("汇报关系类型不能为空", "EmpSupRelEditPlugin_2", "sihc-soebs-formplugin"));
				evt.setCancel(true);
				return;
			}
			origDepIds.add(origDepId);
			DynamicObject[] dynamicObjects=this.queryEffectDys(origDepIds,repDy.getLong("id"),"depemp", "=",null,"0");
			if(dynamicObjects!=null&&dynamicObjects.length>0){
				String err=String.format(
						ResManager.loadKDString("汇报关系类型【%s】重复，请重新输入！", "EmpSupRelEditPlugin_5", "sihc-soebs-formplugin"),
						repDy.getString("name"));
				this.getView().showErrorNotification(err);
				evt.setCancel(true);
			}
		}
	}

	@Override
	public void click(EventObject evt) {
		super.click(evt);
		// superFlag, from matchHideWord("clicksave"), says whether type 1010 is chosen and so
		// which superior field holds the selection. Add mode builds records for the picked
		// superiors and saves them. Edit mode checks the report type against the cached original
		// and then diffs the superiors in handleDelAndAddSuper.
		FormShowParameter formShowParameter=this.getView().getFormShowParameter();
		String status= (String) formShowParameter.getCustomParam("cus_status");
		Control source = (Control) evt.getSource();
		if(HRStringUtils.equals("btnsave",source.getKey())){
			Long origPersonId= HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("person"));
			Long origDepId= HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("depemp"));
			boolean superFlag=  this.matchHideWord("clicksave",null);
			 if("cus_addnew".equals(status)){
			 	MulBasedataDynamicObjectCollection personDys;
			 	if(superFlag){
				   personDys = (MulBasedataDynamicObjectCollection)this.getModel().getValue("superior_1010");
			    }else{
					personDys = (MulBasedataDynamicObjectCollection)this.getModel().getValue("superior");
				}
				// An empty selection stops the save with a notification, and nothing is written.
				if(personDys==null||personDys.size()==0){
			 		this.getView().showErrorNotification("empty superior.");
					return;
				}
			 	// Multi-select base-data rows keep the referenced person id in fbasedataid_id.
			 	List<Long> personIds = personDys.stream().map(dy -> dy.getLong("fbasedataid_id")).collect(Collectors.toList());
			 	Map<String, DynamicObjectCollection> dyMap = this.handleAddSuperior(personIds,formShowParameter,null);
				Map<String, Object> retMap = AttacheHandlerService.getInstance().invokeSaveOrUpdate(this.getView(), dyMap, true, "hrpi_empsuprel","1");
				 // Only a successful 1010 save sends the edited person's change to the system user
				 // sync.
				 if(superFlag){
				 	Boolean success = (Boolean)retMap.get("success");
				 	if(success){
				 		AttacheHandlerService.getInstance().sendChangeInfoSyncToSysUser(Collections.singletonList(origPersonId));
					}
				 }
			}else if("cus_edit".equals(status)){
				 IPageCache oldDbData = this.getView().getPageCache();
				 String oldDataStr = oldDbData.get("hrpi_empsupreloldDbData");
				 // These are the original values that setValueFromDb cached under "hrpi_empsuprel"
				 // + "oldDbData".
				 Map<String,Object> oldMap= (Map<String,Object>)SerializationUtils.fromJsonString(oldDataStr,Map.class);
				 String repTypeStr = (String)oldMap.get("reporttype");
				 DynamicObject repTypeDy=(DynamicObject)this.getModel().getValue("reporttype");
				 if(HRStringUtils.isNotEmpty(repTypeStr)){
					 long oldReportType = Long.parseLong(repTypeStr);
					 long reportTypeId=repTypeDy.getLong("id");
					 // The notification does not stop processing; the superior diff below still
					 // runs for the field matching the current type.
					 if(oldReportType!=reportTypeId){
						 this.getView().showErrorNotification(ResManager.loadKDString("汇报关系类型不能修改", "EmpSupRelEditPlugin_3", "sihc-soebs-formplugin"));
					 }
				 }else{
				 	this.getView().showErrorNotification(ResManager.loadKDString("汇报关系类型不能为空", "EmpSupRelEditPlugin_2", "sihc-soebs-formplugin"));
				 }
				 //操作1010
				 if(superFlag){
				 	this.handleDelAndAddSuper(oldMap,"superior_1010",origPersonId,origDepId);
				 }else{
				 	this.handleDelAndAddSuper(oldMap,"superior",origPersonId,origDepId);
				 }
			 }
		}
	}

	/**
	 * Diffs the superiors picked in field against the cached originals, and identical lists just
	 * close the dialog. Otherwise, new ids become new records starting at the cached start date,
	 * removed ids have their current records ended, and both go into one save call. For example,
	 * originals [A,B] and selection [B,C] add C and end A.
	 */
	private void handleDelAndAddSuper(Map<String, Object> oldMap,String field,Long origPersonId,Long origDepId) {
		//页面所选
		MulBasedataDynamicObjectCollection personDys = (MulBasedataDynamicObjectCollection)this.getModel().getValue(field);
		List<Long> pagePersonIds = personDys.stream().map(dy -> dy.getLong("fbasedataid_id")).collect(Collectors.toList());
		//原来编辑的
		List<Long> oldPersonIds = (List<Long>)oldMap.get(field);
		//页面所选和原来的相同时直接关闭
		if(CommonUtil.listEquals(pagePersonIds,oldPersonIds)){
			this.getView().close();
		}else{
			Date startDate =null;
			// If parsing fails, the error is logged and startDate stays null, so handleAddSuperior
			// falls back to the form's startdate value.
			String startDateStr = (String)oldMap.get("startdate");
			if(HRStringUtils.isNotEmpty(startDateStr)){
				try {
					startDate = HRDateTimeUtils.parseDate(startDateStr);
				} catch (ParseException e) {
					logger.error("handleDelAndAddSuper", e);
				}
			}else{
				startDate= HspmDateUtils.getMidnight();
			}
			//新增的页面所选跟已選的去重
			List<Long> addPersonIds = pagePersonIds.stream().filter(item -> !oldPersonIds.contains(item)).collect(Collectors.toList());
			FormShowParameter formShowParameter=this.getView().getFormShowParameter();
			Map<String, DynamicObjectCollection> addSuperiorMap = this.handleAddSuperior(addPersonIds,formShowParameter,startDate);
			List<Long> delPersonIds = oldPersonIds.stream().filter(item -> !pagePersonIds.contains(item)).collect(Collectors.toList());
			Map<String, DynamicObjectCollection> delSuperior = this.handleDelSuperior(delPersonIds);
			DynamicObjectCollection addDys = addSuperiorMap.get("hrpi_empsuprel");
			// handleDelSuperior returns null when no matching current records exist, hence the
			// null checks. The ended records are appended to the new ones so that a single save
			// covers both.
			if(delSuperior!=null&&delSuperior.size()>0){
				DynamicObjectCollection delDys = delSuperior.get("hrpi_empsuprel");
				if(delDys!=null&&delDys.size()>0){
					if(addDys!=null&&addDys.size()>0){
						addDys.addAll(delDys);
						addSuperiorMap.put("hrpi_empsuprel",addDys);
					}else{
						addSuperiorMap.put("hrpi_empsuprel",delDys);
					}
				}
			}
			Map<String, Object> retMap = AttacheHandlerService.getInstance().invokeSaveOrUpdate(this.getView(), addSuperiorMap, true, "hrpi_empsuprel","1");
			// Only a successful save of superior_1010 runs the superior sync, and a failure there
			// is logged without reaching the user.
			if("superior_1010".equals(field)&&(Boolean)retMap.get("success")){
				try {
					this.syncSuper(origPersonId,origDepId,delPersonIds);
				}catch(Exception ex){
					logger.error("syncSuperError",ex);
				}
			}
		}
	}

	/**
	 * 同步直属上级
	 * @param origPersonId
	 * @param origDepId
	 * @param delPersonIds
	 */
	private void syncSuper(Long origPersonId,Long origDepId,List<Long> delPersonIds){

		// Resolves the person's user id; with no user (0) it returns without syncing. It maps
		// department id plus position name of the user's positions to each position's superior
		// user. It then looks up the superior for origDepId's own department and position,
		// converts it to a person id, and returns early unless that person is among the removed
		// superiors. Every other path, including no positions or no assignment, sends the sync.
		Map<String,List<Long>> personIdMap=new HashMap<>();
		personIdMap.put("person",Collections.singletonList(origPersonId));
		Long userId = this.getUserIdOrPersonId(origPersonId,personIdMap,"user",null);
		if(userId==0){
			return;
		}
		// Each returned map's entryentity rows are read for dpt, position and superior, and
		// missing parts stay 0 or null.
		List<Map<String,Object>> positionList=UserServiceHelper.getPosition(Collections.singletonList(userId));
		if(!CollectionUtils.isEmpty(positionList)){
			//orgId+position
			Map<String,Long> groupMap=new HashMap<>(positionList.size());
			for(Map<String,Object> postList:positionList){
				List<Map<String,Object>> entityList= (List<Map<String,Object>>)postList.get("entryentity");
				for(Map<String,Object> postMap:entityList){
					Object depDy = postMap.get("dpt");
					long orgId = 0;
					long superUserId=0;
					String localeValue=null;
					if(depDy instanceof DynamicObject){
						orgId=  ((DynamicObject)depDy).getLong("id");
					}
					Object postLang = postMap.get("position");
					if(postLang instanceof OrmLocaleValue){
						OrmLocaleValue postLocalValue=(OrmLocaleValue)postLang;
						localeValue = postLocalValue.getLocaleValue();
					}
					Object supDy = postMap.get("superior");
					if(supDy instanceof DynamicObject){
						superUserId=  ((DynamicObject)supDy).getLong("id");
					}
					// Key is a string concatenation: org 100 with position name "Manager" gives
					// "100Manager", and a missing name gives "100null". Later rows with the same
					// key overwrite earlier ones.
					groupMap.put(orgId+localeValue,superUserId);
				}
			}
			DynamicObject[] empposerel = getEmpposerel(origDepId);
			if(HRArrayUtils.isNotEmpty(empposerel)){
				String localeValue=null;
				DynamicObject empPose = empposerel[0];
				long adminOrgId = empPose.getLong("adminorg");
				long positionLong = empPose.getLong("position");
				// When position is 0, the standard position's name is read from hbpm_stposition;
				// otherwise it comes from hbpm_positionhr. This matches the name-based key built
				// above.
				if(positionLong==0l){
					positionLong=empPose.getLong("stdposition");
					localeValue=this.getPostDy("hbpm_stposition",positionLong);
				}else{
					localeValue=this.getPostDy("hbpm_positionhr",positionLong);
				}
				Long superId = groupMap.get(adminOrgId+localeValue);
				// In "person" mode only superId is sent to the service; the result is 0 when the
				// lookup fails, so the early return is then taken.
				Long personId = this.getUserIdOrPersonId(superId, personIdMap, "person", superId);
				if(!delPersonIds.contains(personId)){
					return;
				}
			}
		}
		AttacheHandlerService.getInstance().sendChangeInfoSyncToSysUser(Collections.singletonList(origPersonId));
	}

	/**
	 * Returns the name of the record with pkId in entityName, or null when none exists.
	 */
	private String getPostDy(String entityName,long pkId) {
		HRBaseServiceHelper postHelper = new HRBaseServiceHelper(entityName);
		QFilter qFilter = new QFilter("id", "=", pkId);
		DynamicObject postDy = postHelper.queryOriginalOne("id,name", new QFilter[]{qFilter});
		if(postDy!=null){
			return postDy.getString("name");
		}
		return null;
	}

	/**
	 * Calls the hrpi person service. With field "person" it calls getPersonModelIdByUserId on
	 * superId and reads data.person. Otherwise it calls getUserIdByPersonInfo on personIdMap and
	 * reads data[key].user. The result is 0 whenever the response is empty, unsuccessful or shaped
	 * differently.
	 */
	private Long getUserIdOrPersonId(Long key,Map<String,List<Long>> personIdMap,String field,Long superId){
		Map<String,Object> userMap=null;
		if("person".equals(field)) {
			userMap = (Map<String,Object>)HRMServiceHelper.invokeHRMPService("hrpi","IHRPIPersonService","getPersonModelIdByUserId",new Object[]{superId});
		}else{
			userMap = (Map<String,Object>)HRMServiceHelper.invokeHRMPService("hrpi","IHRPIPersonService","getUserIdByPersonInfo",new Object[]{personIdMap});
		}
		Long userId=0l;
		if(!HRMapUtils.isEmpty(userMap)){
			Boolean success = (Boolean)userMap.get("success");
			if(success){
				Object retObj = userMap.get("data");
				if(retObj instanceof Map) {
					Map retDataMap = (Map) retObj;
					if("person".equals(field)) {
						userId = (Long) retDataMap.get(field);
					}else{
						Object retDtaObj = retDataMap.get(key);
						if(retDtaObj instanceof Map){
							Map<String, Object> dataMap = (Map<String, Object>)retDtaObj;
							userId  = (Long)dataMap.get(field);
						}
					}
				}
			}
		}
		return userId;
	}

	/**
	 * 失效被移除上级的汇报关系
	 * @param delPersonIds
	 * @return
	 */
	private Map<String, DynamicObjectCollection> handleDelSuperior(List<Long> delPersonIds) {
		// Returns an empty map for an empty list, and null when no current active record of the
		// form's report type links these superiors to the form's depemp. Each found record is
		// marked businessstatus "2" and ended at the midnight value, with sysenddate one day
		// later. It is then passed to setCopyUpdateDy with two fresh objects, and only the filled
		// sendDy copies are returned under hrpi_empsuprel.
		Map<String,DynamicObjectCollection> retMap=new HashMap<>(16);
		if(delPersonIds.size()==0){
			return retMap;
		}
		DynamicObject repTypeDy = (DynamicObject)this.getModel().getValue("reporttype");
		long reportTypeId = repTypeDy.getLong("id");
		FormShowParameter formShowParameter=this.getView().getFormShowParameter();
		Long origDepId= HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("depemp"));
		QFilter qFilter = new QFilter("depemp", "=", origDepId);
		DynamicObject[] effDys = this.queryEffectDys(delPersonIds, reportTypeId, "superior","in",qFilter,"1");
		if(effDys==null||effDys.length==0){
			return null;
		}
		HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_empsuprel");
		DynamicObjectCollection rtDys=new DynamicObjectCollection();
		for(DynamicObject effDy:effDys){
			effDy.set("businessstatus", "2");
			effDy.set("enddate", HspmDateUtils.getMidnight());
			effDy.set("sysenddate",HRDateTimeUtils.addDay(HspmDateUtils.getMidnight(),1l));
			DynamicObject dy= serviceHelper.generateEmptyDynamicObject();
			DynamicObject sendDy= serviceHelper.generateEmptyDynamicObject();
			this.setCopyUpdateDy(dy, null,sendDy, null,effDy);
			rtDys.add(sendDy);
		}
		if(rtDys.size()>0){
			retMap.put("hrpi_empsuprel",rtDys);
		}
		return retMap;
	}

	/**
	 * 直属上级
	 * @param personIds
	 * @return
	 */
	private Map<String, DynamicObjectCollection> handleAddSuperior(List<Long> personIds,FormShowParameter formShowParameter,Date startDate) {
		// Builds one new active, current record per superior id. It copies the edited person's
		// person, employee and depemp from the show parameters, and the superior's depemp,
		// employee and admin org from the superior's primary assignment. An empty list returns an
		// empty map, and superiors without an assignment are logged and skipped. The start date is
		// the passed date or, when that is null, the form's startdate.
		Map<String,DynamicObjectCollection> retMap=new HashMap<>(16);
		if(personIds.size()==0){
			return retMap;
		}
		DynamicObjectCollection rtDys=new DynamicObjectCollection();
		HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_empsuprel");
		// One query fetches the primary current active assignments of all superiors; toMap keeps
		// the first row when a person has several.
		DynamicObject[] mainFiles = this.getBatchPrimaryErmanFile("person.id,employee.id,cmpemp.id,depemp.id,adminorg.id,position.id,stdposition.id,darkposition.id", personIds);
		Map<Long, DynamicObject> personModelMap = Arrays.stream(mainFiles).collect(Collectors.toMap(appDy -> appDy.getLong("person.id"), appDy -> appDy, (v1, v2) -> v1));
		// Position and darkposition ids are gathered so that one hbpm_positionhr lookup serves
		// both; a superior whose position is not found gets no superiorrole.
		List<Long> postIds = Arrays.stream(mainFiles).filter(dy -> dy.getLong("position.id") != 0l).map(dy -> dy.getLong("position.id")).collect(Collectors.toList());
		List<Long> stfPostIds = Arrays.stream(mainFiles).filter(dy -> dy.getLong("darkposition.id") != 0l).map(dy -> dy.getLong("darkposition.id")).collect(Collectors.toList());
		if(stfPostIds.size()>0){
			postIds.addAll(stfPostIds);
		}
		Long origPersonId= HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("person"));
		Long origDepId= HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("depemp"));
		Long origEmpId= HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("employee"));
		Map<Long, DynamicObject> postMap = getBaseDataMap(postIds,"hbpm_positionhr");
		for(Long superiorId:personIds){
			DynamicObject fileDy = personModelMap.get(superiorId);
			if(fileDy==null){
				logger.info("handleAddSuperiorMainFileIsEmpty:",superiorId);
				continue;
			}
			DynamicObject dbDy = serviceHelper.generateEmptyDynamicObject();
			Object typeObj = this.getModel().getValue("reporttype");
			if(typeObj instanceof DynamicObject){
				DynamicObject typeDy = (DynamicObject)typeObj;
				dbDy.set("reporttype", typeDy.getLong("id"));
			}
			dbDy.set("person", origPersonId);
			dbDy.set("employee", origEmpId);
			dbDy.set("depemp",origDepId);
			dbDy.set("businessstatus", "1");
			if(startDate==null) {
				dbDy.set("startdate", this.getModel().getValue("startdate"));
			}else{
				dbDy.set("startdate", startDate);
			}
			try{
				// If the system maximum date cannot be obtained, the error is only logged and the
				// end dates stay unset.
				dbDy.set("enddate", HRDateTimeUtils.getSysMaxDate());
				dbDy.set("sysenddate", HRDateTimeUtils.getSysMaxDate());
			}catch (Exception exc){
				logger.error("handleAddSuperior",exc);
			}
			long supIds = fileDy.getLong("person.id");
			long postId = fileDy.getLong("position.id");
			// darkposition is used only when position is 0, the same fallback as the id collection
			// above.
			if(postId==0){
				postId = fileDy.getLong("darkposition.id");
			}
			DynamicObject roleDy = postMap.get(postId);
			if(roleDy==null){
				logger.info(MessageFormat.format("handleAddSuperiorSuperEmpty--{0}", origPersonId));
			}else {
				dbDy.set("superiorrole", roleDy.getLong("workrole"));
			}
			dbDy.set("iscurrentversion", "1");
			dbDy.set("superiordepemp", fileDy.get("depemp.id"));
			dbDy.set("superior", supIds);
			dbDy.set("superioremployee", fileDy.get("employee.id"));
			dbDy.set("superioradminorg", fileDy.get("adminorg.id"));
			dbDy.set("initstatus", "2");
			rtDys.add(dbDy);
		}
		if(rtDys.size()>0){
			retMap.put("hrpi_empsuprel",rtDys);
		}
		return retMap;
	}

	/**
	 * Returns current-version hrpi_empposorgrel rows for the depemp id; syncSuper reads only the
	 * first row.
	 */
	public static DynamicObject[] getEmpposerel(Long depId) {
		HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_empposorgrel");
		QFilter empQf = new QFilter("depemp","=",depId);
		QFilter currentQf =new QFilter("iscurrentversion","=","1");
		return serviceHelper.queryOriginalArray("id,adminorg,position,stdposition", new QFilter[]{empQf,currentQf});
	}

	/**
	 * Selects current, primary assignments with businessstatus "1" for the given persons; props
	 * chooses the returned fields.
	 */
	public static DynamicObject[] getBatchPrimaryErmanFile(String props,List<Long> personIds) {
		HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_empposorgrel");
		QFilter bussQf = new QFilter("businessstatus", "=","1");
		QFilter primaryStatusQf= new QFilter("isprimary", "=","1");
		QFilter empQf = new QFilter("person.id", "in", personIds);
		QFilter currentQf =new QFilter("iscurrentversion","=","1");
		return serviceHelper.queryOriginalArray(props, new QFilter[]{bussQf,empQf,primaryStatusQf,currentQf});
	}

	/**
	 * Maps id to a record holding id and workrole for the given ids in entityName.
	 */
	public static Map<Long, DynamicObject> getBaseDataMap(List<Long> postIds,String entityName) {
		HRBaseServiceHelper postHelper = new HRBaseServiceHelper(entityName);
		QFilter qFilter = new QFilter("id", "in", postIds);
		DynamicObject[] dynamicObjects = postHelper.queryOriginalArray("id,workrole", new QFilter[]{qFilter});
		return buildDataMap(dynamicObjects);
	}

	private static Map<Long, DynamicObject> buildDataMap(DynamicObject[] employeeDys) {
		// Null or empty input yields an empty mutable map, and duplicate ids keep the first
		// record.
		if (employeeDys != null && employeeDys.length > 0) {
			return Arrays.stream(employeeDys).collect(Collectors.toMap(appDy -> appDy.getLong("id"), appDy -> appDy, (v1, v2) -> v1));
		} else {
			return new HashMap<>(16);
		}
	}

	@Override
	protected Map<String, Object> diffDialogOrForm() {
		// Adds the specialcard marker to the map returned by the base class.
		Map<String, Object> spMap = super.diffDialogOrForm();
		spMap.put("specialcard","specialcard");
		return spMap;
	}
	@Override
	public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
		// For both superior fields the picker opens hrpi_personf7querylist in multi-select and
		// always excludes the edited person. When a search filter exists, the persons it matches
		// (current version, init finished) are checked against current employee records. Those
		// whose labrelstatusprd differs from NUMBER_1010_ID are excluded through an id not in
		// clause added to the search filter.
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		String name = beforeF7SelectEvent.getProperty().getName();
		if ("superior".equals(name)||"superior_1010".equals(name)){
			MulBasedataEdit source = (MulBasedataEdit)beforeF7SelectEvent.getSource();
			QFilter searchFilter = source.getSearchFilter();
			if (searchFilter != null) {
				QFilter versionFilter = new QFilter("iscurrentversion","=","1");
				DynamicObject[] dynamicObject = personHelper.query("id",new QFilter[]{searchFilter, QFilterUtil.getInitStatusFinish(), versionFilter});
				if (dynamicObject != null) {
					Set<Long> collect = Arrays.stream(dynamicObject).map(dy -> dy.getLong("id")).collect(Collectors.toSet());
					QFilter empFilter = new QFilter("laborrelstatus.labrelstatusprd", "!=", HspmCommonConstants.NUMBER_1010_ID);
					QFilter idFilter = new QFilter("person.id", "in", collect);
					DynamicObject[] objects = employeeHelper.query("person.id",new QFilter[]{empFilter, idFilter,versionFilter,QFilterUtil.getInitStatusFinish()});
					if (objects != null) {
						Set<Long> longSet = Arrays.stream(objects).map(dy -> dy.getLong("person.id")).collect(Collectors.toSet());
						searchFilter.and(new QFilter("id", "not in",longSet));
					}
				}
			}
			ListShowParameter parameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
			parameter.setBillFormId("hrpi_personf7querylist");
			parameter.setMultiSelect(true);
			Long origPersonId= HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("person"));
			QFilter filter=new QFilter("id", "!=", origPersonId);
			beforeF7SelectEvent.getCustomQFilters().add(filter);
		}
	}

	@Override
	public void afterF7Select(AfterF7SelectEvent afterF7SelectEvent){
		super.afterF7Select(afterF7SelectEvent);
		Control source = (Control)afterF7SelectEvent.getSource();
		String name = source.getKey();
		// Ignores controls whose key is not a model property, and any field other than the two
		// superior fields.
		if (!this.getModel().getDataEntityType().getProperties().containsKey(name)) {
			return;
		}
		if (!"superior".equals(name)&&!"superior_1010".equals(name)) {
			return;
		}
		DynamicObjectCollection collection = this.getModel().getDataEntity().getDynamicObjectCollection(name);
		if (collection == null || collection.size() == 0) {
			return;
		}else{
			// Each multi-select row references the chosen person through fbasedataid.
			Set<Object> collect = collection.stream().map(dynamicObject -> dynamicObject.getDynamicObject("fbasedataid").get("id")).collect(Collectors.toSet());
			QFilter empFilter = new QFilter("laborrelstatus.labrelstatusprd", "!=", HspmCommonConstants.NUMBER_1010_ID);
			QFilter idFilter = new QFilter("person.id", "in", collect);
			QFilter versionFilter = new QFilter("iscurrentversion","=","1");
			DynamicObject[] objects = employeeHelper.query("person.id",new QFilter[]{empFilter, idFilter,versionFilter,QFilterUtil.getInitStatusFinish()});
			// Removes picked persons whose current, init-finished employee record has
			// labrelstatusprd different from NUMBER_1010_ID, the same rule beforeF7Select applies
			// to searches. It then writes the trimmed collection back and refreshes the field.
			if(objects != null && objects.length > 0){
				Set<Long> longSet = Arrays.stream(objects).map(dy -> dy.getLong("person.id")).collect(Collectors.toSet());
				Iterator<DynamicObject> iterator = collection.iterator();
				while(iterator.hasNext()){
					DynamicObject next = iterator.next();
					long aLong = next.getDynamicObject("fbasedataid").getLong( "id");
					if (longSet.contains(aLong)) {
						iterator.remove();
					}
				}
				this.getModel().setValue(name, collection);
				this.getView().updateView(name);
			}
		}
	}
}
