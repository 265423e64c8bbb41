/*
 * Implements the outsider application service by delegating to the person external service, the
 * outsider query service and the outsider domain service. All three are fetched once from
 * ServiceFactory into static fields that every instance shares. A lookup combines two independent
 * queries into one pair, while a save goes straight to the domain layer.
 */
package kd.sihc.soebs.business.application.service.outsidermanage;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.business.application.external.GetHrPersonExternalService;
import kd.sihc.soebs.business.domain.outsidersmanage.entityservice.IOutsidersManageDomainService;
import kd.sihc.soebs.business.domain.outsidersmanage.entityservice.OutsidersManageDomainService;
import kd.sihc.soebs.business.queryservice.OutsiderManageQueryService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

import org.apache.commons.lang3.tuple.Pair;

public class OutsidersManageApplicationService implements IOutsidersManageApplicationService{
    private static final HRBaseServiceHelper hrBaseServiceHelper = IOutsidersManageDomainService.hrBaseServiceHelper;
    private static final OutsidersManageDomainService outsidersManageDomainService = ServiceFactory.getService(OutsidersManageDomainService.class);
    private static final OutsiderManageQueryService outsiderManageQueryService = ServiceFactory.getService(OutsiderManageQueryService.class);
    private static final GetHrPersonExternalService getHrPersonExternalService = ServiceFactory.getService(GetHrPersonExternalService.class);

    /**
     * 根据手机号、姓名查询内部人员、外部人员
     *
     * @param name
     * @param phone
     */
    @Override
    public Pair<Boolean, DynamicObject> getInnerAndOutSiders(String name, String phone) {
        // Both queries always run: the left value checks inner staff by phone alone, while the
        // right result comes from the outsider query using both name and phone.
        return Pair.of(getHrPersonExternalService.existInnerPerson(phone),outsiderManageQueryService.existOutSider(name, phone));
    }

    /**
     * 保存/更新外部人员
     *
     * @param outSiders 外部人员
     */
    @Override
    public Long saveOrUpdateOutSiders(DynamicObject outSiders) {
        // The returned id is whatever the domain service returns; no checks or transformations
        // happen here.
        return outsidersManageDomainService.saveOrUpdateOutSiders(outSiders);
    }
}
