/*
 * Adds a default filter hook for list plugins that limits the "manageorg.number" common filter
 * column to the organisation ids returned by ManageOrgExternalService. Other columns and sources
 * pass through unchanged.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import java.util.List;

import kd.bos.filter.CommonBaseDataFilterColumn;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.sihc.soebs.business.application.external.ManageOrgExternalService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

public interface ManageOrgFilter {

    default void filterManager(SetFilterEvent args) {
        Object source = args.getSource();
        if ( source instanceof CommonBaseDataFilterColumn) {
            CommonBaseDataFilterColumn filterColumn = (CommonBaseDataFilterColumn) source;
            String fieldName = filterColumn.getFieldName();
            if ( "manageorg.number".equals(fieldName) ) {
                List<Long> adminIds = ( ( ManageOrgExternalService ) ServiceFactory
                        .getService( ManageOrgExternalService.class ) )
                        .queryManagerOrgIds();
                // The id filter applies to the filter column's base data, restricting the
                // selectable organisations.
                args.addCustomQFilter( new QFilter( "id","in", adminIds ) );
            }
        }
    }

}
