/*
 * List plugin that changes its layout when opened with a "param" custom parameter holding a JSON
 * array of ids. When that list is non-empty, afterBindData hides the tblnew and tbldel toolbar
 * buttons. filterContainerInit adds an enum "档案状态" common filter on businessstatus. Each hook
 * parses the parameter on its own, so both react to the same value. Without ids the list keeps its
 * default buttons and filters.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.filter.CommonBaseDataFilterColumn;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.field.ComboItem;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.formplugin.web.HRDynamicListBasePlugin;

public class MessageBakCadreListPlugin extends HRDynamicListBasePlugin {

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        Map<String, Object> params = getView().getFormShowParameter().getCustomParams();
        String ids = (String) params.get("param");
        // The ids are parsed as Long values. Only whether the list is empty is used here, not the
        // ids themselves.
        List<Long> listIds = JSONObject.parseArray(ids, Long.class);
        if (!HRObjectUtils.isEmpty(listIds)) {
            this.getView().setVisible(false, ("tblnew"));
            this.getView().setVisible(false, ("tbldel"));
        }
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        Map<String, Object> params = getView().getFormShowParameter().getCustomParams();
        String ids = (String) params.get("param");
        List<Long> listIds = JSONObject.parseArray(ids, Long.class);
        if(!HRObjectUtils.isEmpty(listIds)){
            CommonBaseDataFilterColumn commonBaseDataFilterColumn = generateCommonBaseDataColumn("businessstatus", "档案状态", "soebs_bakcadrefile");
            args.getCommonFilterColumns().add(commonBaseDataFilterColumn);
        }
    }

    /**
     * Builds a multi-select enum filter column whose entity type comes from the metadata cache for
     * the given entity. It offers two values: "1" (生效中) and "-1" (已失效). setEntityField(false)
     * marks the column as not bound directly to an entity field.
     */
    private CommonBaseDataFilterColumn generateCommonBaseDataColumn(String filterKey, String filterName, String entityType) {
        CommonBaseDataFilterColumn baseDataFilterColumn = new CommonBaseDataFilterColumn();
        baseDataFilterColumn.setCaption(new LocaleString( filterName ));
        baseDataFilterColumn.setFieldName( filterKey );
        baseDataFilterColumn.setEntityField( false );
        baseDataFilterColumn.setMulti( true );
        baseDataFilterColumn.setEntityType( EntityMetadataCache.getDataEntityType( entityType ) );
        List<ComboItem> comboItems = Lists.newArrayListWithExpectedSize( 2 );
        ComboItem item1 = new ComboItem();
        item1.setCaption(new LocaleString("生效中"));
        item1.setValue("1");
        comboItems.add(item1);
        ComboItem item2 = new ComboItem();
        item2.setCaption(new LocaleString("已失效"));
        item2.setValue("-1");
        comboItems.add(item2);
        baseDataFilterColumn.setComboItems( comboItems );
        // Defaulting to "1" means the list first opens showing only active files until the user
        // changes the filter.
        baseDataFilterColumn.setDefaultValue("1");
        baseDataFilterColumn.setType("enum");
        return baseDataFilterColumn;
    }
}
