// Stand-in for the platform's base-data service: the base data controlled by (created in) the given orgs.
package kd.bos.servicehelper.basedata;

import java.util.List;

import kd.bos.orm.query.QFilter;

public class BaseDataServiceHelper {

    public static QFilter getBaseDataFilter(String entityId, List<Long> orgIds, boolean isRemoveDup) {
        return new QFilter("createorg.id", "in", orgIds);
    }
}
