/*
 * Looks up the HR business unit for an administrative org through a remote business service call
 * and loads that unit's bos_org record.
 */
package kd.sihc.soebs.business.domain.service.impl.rpc;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.sihc.soebs.business.domain.repository.common.CommonRepository;
import kd.sihc.soebs.business.domain.service.rpc.IHRCSDomainService;
import kd.sihc.soebs.common.constants.rpc.HRCSRpcConstants;

import org.apache.commons.collections4.CollectionUtils;

public class HRCSDomainServiceImpl implements IHRCSDomainService {

    @Override
    public DynamicObject getHrBuByAdminOrgId(Long adminOrgId) {
        // A null org id returns null without making any remote call.
        if (Objects.isNull(adminOrgId)) {
            return null;
        }

        Map<Long, Set<Long>> paramMap = Maps.newHashMapWithExpectedSize(16);
        paramMap.put(adminOrgId, Collections.singleton(HRCSRpcConstants.BIZ_TYPE));
        // The request maps the org id to a one-element set holding BIZ_TYPE, and BIZ_OBJ_TYPE is
        // passed alongside it.
        List<Map<String, Long>> resultList = (List<Map<String, Long>>) DispatchServiceHelper.invokeBizService("hrmp", "hrcs", "IHRCSStrategyService", "getHrBuByBusinessType", new Object[]{paramMap, HRCSRpcConstants.BIZ_OBJ_TYPE});
        if (CollectionUtils.isEmpty(resultList)) {
            return null;
        }

        // Only the first result's hrBuId is used; a null or empty result list already returned
        // null above.
        Long orgId = resultList.get(0).get("hrBuId");
        return CommonRepository.selectById(orgId, "bos_org");
    }
}
