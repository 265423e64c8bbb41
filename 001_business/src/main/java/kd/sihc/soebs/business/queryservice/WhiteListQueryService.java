/*
 * Collects the whitelistvalue of every soebs_whitelist record whose type equals the given id, in
 * the order the records are loaded.
 */
package kd.sihc.soebs.business.queryservice;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.common.constants.whitelist.WhiteListConstants;

public class WhiteListQueryService implements WhiteListConstants {


    private static final HRBaseServiceHelper FIND_IN_WHITLIST = new HRBaseServiceHelper("soebs_whitelist");


    /**
     * 根据信息集查信息集字段白名单
     *
     * @param TypeId 唯一标识
     */
    public List<String> whiteListByTypeId(String TypeId) {
        List<String> valueList = new ArrayList<>(10);
        final QFilter qFilter = new QFilter("type", QCP.equals, TypeId);
        // The list is created before loading, so an empty loaded array gives an empty list rather
        // than null.
        final DynamicObject[] dynamicObjects = FIND_IN_WHITLIST.loadDynamicObjectArray(new QFilter[]{qFilter});
        for (DynamicObject dynamicObject : dynamicObjects) {
            valueList.add(dynamicObject.getString("whitelistvalue"));
        }
        return valueList;
    }
}
