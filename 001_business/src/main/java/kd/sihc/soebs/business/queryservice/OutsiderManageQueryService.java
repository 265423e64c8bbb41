/*
 * Finds an outsider record, either by primary key or by a name and telephone pair, through the
 * helper exposed by IOutsidersManageDomainService, selecting the same nine fields in both cases.
 */
package kd.sihc.soebs.business.queryservice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.business.domain.outsidersmanage.entityservice.IOutsidersManageDomainService;

public class OutsiderManageQueryService {
    private static final HRBaseServiceHelper hrBaseServiceHelper = IOutsidersManageDomainService.hrBaseServiceHelper;

    public DynamicObject existOutSiderById(Long id) {
        return hrBaseServiceHelper.queryOne("id,name,telephone,comname,gender,birthyear,age,nation,higedu",id);
    }

    public DynamicObject existOutSider(String name, String phone) {
       // Name and telephone must both match exactly.
       return hrBaseServiceHelper.queryOne("id,name,telephone,comname,gender,birthyear,age,nation,higedu",new QFilter("telephone",QCP.equals, phone).and("name",QCP.equals, name));
    }
}
