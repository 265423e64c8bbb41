/*
 * Base class for mapping strategies. On construction, each instance registers two field handlers
 * in its own FLD_TYPE_MAP, keyed by field-map type code: one copies a source field's value into a
 * target field, the other writes a fixed configured value. Subclasses implement handleSolver. They
 * can look up a handler by a mapping row's type and call it with that row, the source object and
 * the target object. Every subclass shares the static domain service.
 */
package kd.sihc.soebs.business.domain.service.maprel.strategy;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sihc.soebs.business.domain.service.impl.maprel.MapRelHandleDomainServiceImpl;
import kd.sihc.soebs.business.domain.service.maprel.IMapRelHandleDomainService;
import kd.sihc.soebs.business.domain.util.TripleConsumer;
import kd.sihc.soebs.common.constants.dto.request.MapRelHandleReqDTO;
import kd.sihc.soebs.common.enums.maprel.FldMapTypeEnum;

/**
 * 映射关系操作领域服务抽象类
 * 新增映射策略服务 需实现此类  并实现handleSolver方法  参照Bill2BillStrategyService
 */
public abstract class IMapRelHandleStrategyService {

    public IMapRelHandleStrategyService() {
        // FLD_TYPE_MAP is declared below, but instance field initializers run before the
        // constructor body, so the map already exists here. The casts fix the method references to
        // the TripleConsumer type.
        FLD_TYPE_MAP.put(FldMapTypeEnum.FIELD_MAPPING.getCode(), (TripleConsumer<DynamicObject, DynamicObject, DynamicObject>) this::fldMapHandle);
        FLD_TYPE_MAP.put(FldMapTypeEnum.VALUE_MAPPING.getCode(), (TripleConsumer<DynamicObject, DynamicObject, DynamicObject>) this:: valMapHandle);
    }

    /**
     * @Description: 关系映射处理方法
     * @Param: heavy 映射关系
     */
    public abstract List<DynamicObject> handleSolver(MapRelHandleReqDTO heavy);

    /**
     * 关系映射领域服务
     */
    protected final static IMapRelHandleDomainService mapRelHandleDomainService = new MapRelHandleDomainServiceImpl();

    /**
     * @Description: 字段映射类型初始化操作Map入口
     */
    public final Map<String, TripleConsumer<DynamicObject, DynamicObject, DynamicObject>> FLD_TYPE_MAP = Maps.newHashMapWithExpectedSize(0);

    /**
     * @Description: 值映射操作
     * @Param: [mapRelFld, srcFormObj, tgtFormObj]
     */
    private void valMapHandle(DynamicObject mapRelFld, DynamicObject srcFormObj, DynamicObject tgtFormObj) {
        // Value mapping ignores srcFormObj and writes the row's "tgtvalue" into the target field
        // named by "tgtfld".
        tgtFormObj.set(mapRelFld.getString("tgtfld"), mapRelFld.get("tgtvalue"));
    }

    /**
     * @Description: 字段映射操作
     * @Param: [mapRelFld, srcFormObj, tgtFormObj]
     */
    private void fldMapHandle(DynamicObject mapRelFld, DynamicObject srcFormObj, DynamicObject tgtFormObj) {
        // Reads the source field named by the row's "srcfld" and writes that value into the target
        // field named by "tgtfld".
        tgtFormObj.set(mapRelFld.getString("tgtfld"), srcFormObj.get(mapRelFld.getString("srcfld")));
    }

    /**
     * @Description: 扩展映射处理方法
     * @Param: extendMap 扩展参数
     */
    public Map<String, Object> extendHandleSolver(Map<String, Object> extendMap) {
        // Default hook returns an immutable empty map. Strategies that have extra results override
        // it.
        return Collections.emptyMap();
    }
}
