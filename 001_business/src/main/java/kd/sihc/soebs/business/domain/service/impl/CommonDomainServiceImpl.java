/*
 * Implements the common domain service as a thin pass-through to CommonRepository, turning the
 * QFilter into the array form the repository takes and the insert list into an array.
 */
package kd.sihc.soebs.business.domain.service.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.sihc.soebs.business.domain.repository.common.CommonRepository;
import kd.sihc.soebs.business.domain.service.ICommonDomainService;

import org.apache.commons.collections4.CollectionUtils;

public class CommonDomainServiceImpl implements ICommonDomainService {

    @Override
    public List<DynamicObject> getDynamicObjectListByFilter(QFilter qFilter, String entityName) {
        return CommonRepository.selectByFilter(qFilter.toArray(), entityName);
    }

    @Override
    public DynamicObject getDynamicObjectById(Long id, String entityName) {
        return CommonRepository.selectById(id, entityName);
    }

    @Override
    public void insertDynamicObject(List<DynamicObject> objList, String entityName) {
        // A null or empty list makes insert a no-op, so the repository is never called with an
        // empty array.
        if(CollectionUtils.isNotEmpty(objList)) {
            CommonRepository.insert(objList.toArray(new DynamicObject[0]), entityName);
        }
    }

    @Override
    public void updateDynamicObjects(DynamicObject[] objs, String entityName) {
        CommonRepository.update(objs, entityName);
    }
}
