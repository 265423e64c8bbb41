package kd.sihc.soebs.business.domain.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Generic access by entity name. In the implementation, inserting an empty list writes nothing,
 * while update passes the array on without any check.
 */
public interface ICommonDomainService {

    /**
     * 查询一组动态表单对象
     * @param qFilter 过滤条件
     * @param entityName 单据/实体标识
     * @return List<DynamicObject> 一组动态表单对象
     */
    List<DynamicObject> getDynamicObjectListByFilter(QFilter qFilter, String entityName);

    /**
     * 根据Id查询动态对象
     * @param id 主键id
     * @param entityName 单据/实体标识
     * @return DynamicObject 动态表单对象
     */
    DynamicObject getDynamicObjectById(Long id, String entityName);

    /**
     * 插入一组动态对象
     * @param objList 插入对象List
     * @param entityName 单据/实体标识
     */
    void insertDynamicObject(List<DynamicObject> objList, String entityName);

    /**
     * 更新一组表单数据
     * @param objs 一组动态表单对象
     * @param entityName 单据/实体标识
     */
    void updateDynamicObjects(DynamicObject[] objs, String entityName);
}
