/*
 * Backs a list of reserve-cadre snapshot records and opens a multi-view file page when a person's
 * name is clicked. The filter-container hooks set defaults and lookup parameters, and the list is
 * sorted by invalid date, newest first. Before the list's data provider is created, the structure
 * project is stripped from the view's data permission. A click on person_name loads the focused
 * record and builds a configuration map from one fixed multi-view configuration record
 * (cacheJsonStr, then parsePageRegConfigHeadMap). That map, the record's ids and parameters copied
 * from this list's show parameter are passed to soebs_dynfilepage, which opens in a new main tab.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.filter.CommonBaseDataFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicListBasePlugin;
import kd.sdk.hr.hspm.common.ext.file.SideBarDataDTO;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card.CardExtCommon;
import kd.sihc.soebs.business.cadre.file.PageRegConfigService;
import kd.sihc.soebs.business.formservice.SoeBsMultiViewSnapHelper;
import kd.sihc.soebs.formplugin.web.cadre.CleanHrDataPermStructProjectId;

import org.apache.commons.collections4.CollectionUtils;

/**
 * @Description 后备干部档案信息列表表单插件
 */
public class BakCadreSnapListPlugin extends HRDynamicListBasePlugin implements ManageOrgFilter {
	/**
	 * Used by the hyperlink error path and by the empty-configuration branch of cacheJsonStr.
	 */
	private static final Log logger = LogFactory.getLog(BakCadreSnapListPlugin.class);
	
	@Override
	public void filterColumnSetFilter(SetFilterEvent args) {
		// The column filter is handed wholly to filterManager from the ManageOrgFilter interface;
		// this class adds nothing of its own here.
		filterManager(args);
	}
	
	@Override
	public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
		super.filterContainerBeforeF7Select(args);
		String fieldName = args.getFieldName();
		// Only the management-organization number lookup gets the all-areas flag; other filter
		// fields keep whatever parameters the parent set.
		if ("manageorg.number".equals(fieldName)) {
			Map<String, Object> customParams = args.getCustomParams();
			customParams.put("struct_project_is_to_all_areas","true");
		}
	}
	
	@Override
	public void filterContainerInit(FilterContainerInitArgs args) {
		super.filterContainerInit(args);
		//获取所有过滤字段
		List<FilterColumn> commonFilterColumns = args.getCommonFilterColumns();
		for (FilterColumn commonFilterColumn : commonFilterColumns) {
			String fieldName = commonFilterColumn.getFieldName();
			if (HRStringUtils.equals(fieldName, "manageorg.number")) {
				//找出第一个组织默认成主组织
				List<ComboItem> comboItems = ((CommonBaseDataFilterColumn) commonFilterColumn).getComboItems();
				if (!CollectionUtils.isEmpty(comboItems)) {
					commonFilterColumn.setDefaultValue(comboItems.get(0).getValue());
				}
			} else if (HRStringUtils.equals(fieldName, "org.number")) {
				// An empty string replaces any preset default on the organization filter.
				commonFilterColumn.setDefaultValue("");
			}
		}
	}
	
	 /**
     * 列表插件，在展示创建列表时清理数据权限中的结构方案
     * @param args
     */
    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider(args);
		// Runs after the parent's handling. The helper acts on the current view before the list
		// loads its data.
		CleanHrDataPermStructProjectId.cleanDataPermStructProjectId(this.getView());
    }
    
    /**
     * 列表超链接点击事件
     * @param args
     */
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        String fieldName = args.getHyperLinkClickEvent().getFieldName();
        // Only the person_name link is handled here; clicks on other link fields keep the default
        // behaviour.
        if (HRStringUtils.equals("person_name",fieldName)) {
            // Cancels the platform's own link handling so that only the multi-view page opens.
            args.setCancel(true);
            IListView listView = (IListView) getView();
            // The focused row's primary key is cast to Long, so the listed entity must use long
            // keys.
            long fileId = (Long) listView.getFocusRowPkId();
			// The bill form id from the list's show parameter names the entity to query, so the
			// lookup follows whatever entity this list shows.
			String billFormId = (( ListShowParameter ) getView().getFormShowParameter()).getBillFormId();
			try {
				// 查询当前记录
				HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(billFormId);
				DynamicObject dynamicObject = hrBaseServiceHelper.queryOne(fileId);
				showRelatedPage(dynamicObject);
			} catch (Exception esc) {
				logger.error("BackCadreSnapListPlugin billListHyperLinkClick person_name es:", esc);
				this.getView().showErrorNotification(ResManager.loadKDString("程序异常，请联系管理员",
						"CadreFileListPlugin_4", "sihc-soebs-formplugin"));
			}
        }
    }


    
    private void showRelatedPage(DynamicObject dynamicObject) {
        IFormView view = this.getView();

        // 根据多视图配置打开页面
        // 写死id
        Long cnfId = 1825470053852697600L;
        String cnfStr = this.cacheJsonStr(cnfId);
        // cacheJsonStr returns JSON that is parsed back into a map here. A null or empty result
        // ends the method with an error notification.
        Map<String, Object> infoGroupConfig = SerializationUtils.fromJsonString(cnfStr, Map.class);
        // 如果不存在多视图配置，提示异常
        if (null == infoGroupConfig || infoGroupConfig.size() == 0) {
            view.showErrorNotification(ResManager.loadKDString("程序异常，请联系管理员",
                    "CadreFileListPlugin_4", "sihc-soebs-formplugin"));
            return;
        }

        FormShowParameter pageFormShowParameter = new FormShowParameter();
        List<Map<String, Object>> tabEntryList = (List<Map<String, Object>>) infoGroupConfig.get("tabentry");
        // headentity is the list built by parsePageRegConfigHeadMap. tabentry is present only if
        // the page-registration parsing or the side-bar reset added it.
        List<Map<String, Object>> headEntryList = (List<Map<String, Object>>) infoGroupConfig.get("headentity");
        pageFormShowParameter.setCustomParam("tabentryparam", SerializationUtils.toJsonString(tabEntryList));
        pageFormShowParameter.setCustomParam("headentryparam", SerializationUtils.toJsonString(headEntryList));
        pageFormShowParameter.setCustomParam("cnfid", cnfId);
        if (CollectionUtils.isNotEmpty(tabEntryList)) {
            // The first tab's targetkey becomes the current page. With no tabs, currpage is not
            // set at all.
            pageFormShowParameter.setCustomParam("currpage", tabEntryList.get(0).get("targetkey"));
        }
        // The record id is sent twice, as erfileid here and as fileId below.
        pageFormShowParameter.setCustomParam("erfileid", dynamicObject.getLong("id"));
        pageFormShowParameter.setCustomParam("erfiletype", infoGroupConfig.get("erfiletype"));
        pageFormShowParameter.setCustomParam("filetype", infoGroupConfig.get("filetype"));
        pageFormShowParameter.setCustomParam("preview", null);
        pageFormShowParameter.setCustomParam("type", "tabentry");
        //多视图加入自定义参数
        pageFormShowParameter.setCustomParam("isOnlyView", "true");
		String billFormId = (( ListShowParameter ) getView().getFormShowParameter()).getBillFormId();
		pageFormShowParameter.setCustomParam("billFormId",billFormId);
		pageFormShowParameter.setCustomParam("fileId",dynamicObject.getLong("id"));

		// The snapshot helper adds its own parameters for this record id to the same show
		// parameter.
		SoeBsMultiViewSnapHelper.setBakFileSnapData(dynamicObject.getLong("id"), pageFormShowParameter);
        // Copies the list's context parameters and the record's person, employee and depemp ids.
        this.setCommonCustomParam(pageFormShowParameter, view, dynamicObject);
        pageFormShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        pageFormShowParameter.setFormId("soebs_dynfilepage");
        // 页签名称
        String typeName = (String) infoGroupConfig.get("filetype");
        // 人员名称
        String name = dynamicObject.getString("person.name");
        // The caption joins the file type name and the person name with a hyphen. For example,
        // type "A" and name "B" give "A-B".
        String caption = MessageFormat.format(ResManager.loadKDString("{0}-{1}", "CadreFileListPlugin_10", "sihc-soebs-formplugin",
                new Object[0]), typeName, name);
        pageFormShowParameter.setCaption(caption);
        // The page id is the list's page id followed by the record id. For example, list page "P"
        // and record 42 give "P42", so each record gets its own page id within this list.
        pageFormShowParameter.setPageId(this.getView().getPageId() + dynamicObject.getString("id"));
        this.getView().showForm(pageFormShowParameter);
    }

    /**
     * 查找多视图配置信息
     *
     * @return
     */
    private String cacheJsonStr(Long cnfId) {
        // Loads the configuration record and collects its number, name and file type name into a
        // map. Group entries are parsed only when present. Head fields and modify time are then
        // added, and the map is passed through the side-bar reset before being serialised.
        HRBaseServiceHelper configHelper = new HRBaseServiceHelper("soebs_multiviewconfig");
        DynamicObject cnfDy = configHelper.loadDynamicObject(new QFilter("id", "=", cnfId));
        Map<String, Object> infoGroupConfig = new HashMap<>(16);
        infoGroupConfig.put("number", cnfDy.getString("number"));
        infoGroupConfig.put("name", cnfDy.getString("name"));
        infoGroupConfig.put("filetype", cnfDy.getString("erfiletype.name"));

        DynamicObjectCollection groupEntity = cnfDy.getDynamicObjectCollection("groupentity");
        if (!groupEntity.isEmpty()) {
            // Group entries are parsed for the "pc" client into the same map.
            PageRegConfigService.getInstance().parsePageRegConfigMainMap(infoGroupConfig, groupEntity, "pc");
        }
        this.parsePageRegConfigHeadMap(infoGroupConfig, cnfDy);
        infoGroupConfig.put("modifytime", cnfDy.getString("modifytime"));

        if (null == infoGroupConfig || infoGroupConfig.size() == 0) {
            this.getView().showErrorNotification(ResManager.loadKDString("获取多视图配置信息失败。",
                    "CadreFileListPlugin_5", "sihc-soebs-formplugin"));
            logger.info("BackCadreSnapListPlugin cacheJsonStr cacheJsonStrEmpty", cnfId);
            return null;
        }

        // The side-bar DTO pairs the map with this list's show parameter. The JSON returned is
        // taken from the DTO's map after reSetSideBarData has run, not from the local variable.
        SideBarDataDTO sideBarDataDTO = new SideBarDataDTO(infoGroupConfig, this.getView().getFormShowParameter());
        (new CardExtCommon()).reSetSideBarData(sideBarDataDTO);

        // 系统配置
        String cacheStr = SerializationUtils.toJsonString(sideBarDataDTO.getInfoGroupConfig());
        return cacheStr;
    }

    /**
     * Turns each head entry into a map and stores the list under "headentity".
     */
    private void parsePageRegConfigHeadMap(Map<String, Object> dbInfo, DynamicObject cnfDy) {
        List<Map<String, Object>> list = new ArrayList();
        DynamicObjectCollection headEntity = cnfDy.getDynamicObjectCollection("headentity");
        for (DynamicObject head : headEntity) {
            Map<String, Object> headMap = new HashMap(16);
            DynamicObject dynamicObject = head.getDynamicObject("fieldname");
            // An entry whose fieldname reference is null still adds an empty map, so the list
            // keeps one element per head entry.
            if (dynamicObject != null) {
                headMap.put("number", dynamicObject.getString("number"));
                headMap.put("name", dynamicObject.getString("name"));
                headMap.put("configurable", dynamicObject.getBoolean("configurable"));
                headMap.put("source", dynamicObject.getString("source.number"));
                headMap.put("istagshow", dynamicObject.getBoolean("istagshow"));
                // isedit and isaudit come from the head row itself; the other values come from the
                // referenced field.
                headMap.put("isedit", head.getBoolean("headisedit"));
                headMap.put("isaudit", head.getBoolean("headisaudit"));
            }
            list.add(headMap);
        }

        dbInfo.put("headentity", list);
    }

    /**
     * Most values are copied as they are from this list's own show parameter, so a missing
     * parameter is passed on as null. person, employee and depemp come from the clicked record.
     */
    public void setCommonCustomParam(FormShowParameter formShowParameter, IFormView view, DynamicObject dynamicObject) {
        formShowParameter.setCustomParam("businessstatus", view.getFormShowParameter().getCustomParam("businessstatus"));
        formShowParameter.setCustomParam("name", view.getFormShowParameter().getCustomParam("name"));
        formShowParameter.setCustomParam("filetypenumber", view.getFormShowParameter().getCustomParam("filetypenumber"));
        formShowParameter.setCustomParam("adminorgid", view.getFormShowParameter().getCustomParam("adminorgid"));
        formShowParameter.setCustomParam("empentrel", view.getFormShowParameter().getCustomParam("empentrel"));
        formShowParameter.setCustomParam("person", dynamicObject.getLong("person.id"));
        formShowParameter.setCustomParam("employee", dynamicObject.getLong("employee.id"));
        formShowParameter.setCustomParam("depemp", dynamicObject.getLong("depemp.id"));
        formShowParameter.setCustomParam("cmpemp", view.getFormShowParameter().getCustomParam("cmpemp"));
        formShowParameter.setCustomParam("empposrel", view.getFormShowParameter().getCustomParam("empposrel"));
    }
    
    /**
     * setFilter事件，拦截列表查询并设置排序
     *
     * @param setFilterEvent 过滤参数
     */
    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        //按变更失效日期倒序排序
        setFilterEvent.setOrderBy("invaliddate desc");
    }

}
