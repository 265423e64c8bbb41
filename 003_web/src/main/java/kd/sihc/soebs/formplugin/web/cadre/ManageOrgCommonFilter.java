/*
 * Mixin for list plugins, whose filterManager is called from a setFilter handler. It limits the
 * management org filter column to the organisations from
 * ManageOrgExternalService.queryManagerOrgIds. Implementers may override getFieldsName to target
 * another field, and events from any other source type are ignored.
 */
package kd.sihc.soebs.formplugin.web.cadre;

import java.util.List;

import kd.bos.filter.CommonBaseDataFilterColumn;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.sihc.soebs.business.application.external.ManageOrgExternalService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

/**
 * @description: 管理组织查询区过滤为可管理的组织
 */
public interface ManageOrgCommonFilter {
    /**
     * Compared with the filter column's field name using String.equals, so the match is exact and
     * case-sensitive.
     */
    default String getFieldsName(){return "manageorg.name";}
    default void filterManager(SetFilterEvent args) {
        Object source = args.getSource();
        if (!(source instanceof CommonBaseDataFilterColumn)) {
            return;
        }
        CommonBaseDataFilterColumn filterColumn = (CommonBaseDataFilterColumn) source;
        String fieldName = filterColumn.getFieldName();
        if(this.getFieldsName().equals(fieldName)){
            // 查询可管理的组织
            ManageOrgExternalService manageOrgService=  (ManageOrgExternalService) ServiceFactory.getService(ManageOrgExternalService.class);
            List<Long> adminIds = manageOrgService.queryManagerOrgIds();
            // Adds an id-in filter on the returned ids; for example, ids [10, 20] limit the
            // column's choices to the records with id 10 or 20.
            args.addCustomQFilter(new QFilter("id","in",adminIds));
        }
    }
}
