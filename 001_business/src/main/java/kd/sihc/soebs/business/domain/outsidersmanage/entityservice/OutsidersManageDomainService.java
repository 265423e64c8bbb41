/*
 * Saves an outside person while keeping one record per name and telephone pair. The query service
 * looks up a stored match. With no match, the incoming object is inserted; otherwise its values
 * are copied onto the match and that record is updated. Either way the caller gets the saved id,
 * or 0 when nothing was saved.
 */
package kd.sihc.soebs.business.domain.outsidersmanage.entityservice;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.sihc.soebs.business.queryservice.OutsiderManageQueryService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

public class OutsidersManageDomainService implements IOutsidersManageDomainService {

    private static final HRBaseServiceHelper hrBaseServiceHelper = IOutsidersManageDomainService.hrBaseServiceHelper;

    private static final OutsiderManageQueryService outsiderManageQueryService = ServiceFactory
            .getService(OutsiderManageQueryService.class);

    /**
     * @description: 保存外部人员
     */
    @Override
    public Long saveOrUpdateOutSiders(DynamicObject outSider) {
        // Returns 0 for null input or for an object whose type lacks either property, since both
        // together form the lookup key.
        if (Objects.isNull(outSider) || !outSider.containsProperty("telephone")
                || !outSider.containsProperty("name")) {
            return 0L;
        }
        String phone = outSider.getString("telephone");
        String name = outSider.getString("name");
        DynamicObject sider = outsiderManageQueryService.existOutSider(name, phone);
        if (Objects.isNull(sider)) {
            DynamicObject obj = (DynamicObject) hrBaseServiceHelper.saveOne(outSider);
            return Objects.isNull(obj) ? 0L : obj.getLong("id");
        }
        HRDynamicObjectUtils.copy(outSider, sider);
        DynamicObject obj = (DynamicObject) hrBaseServiceHelper.updateOne(sider);
        return Objects.isNull(obj) ? 0L : obj.getLong("id");
    }
}
