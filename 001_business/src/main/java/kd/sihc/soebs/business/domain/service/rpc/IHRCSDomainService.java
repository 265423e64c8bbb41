package kd.sihc.soebs.business.domain.service.rpc;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * @Description:  组织外部服务
 */
public interface IHRCSDomainService {

    /**
     * 查询组织信息
     *
     * @param orgId
     * @return DynamicObject
     */
    DynamicObject getHrBuByAdminOrgId(Long orgId);
}
