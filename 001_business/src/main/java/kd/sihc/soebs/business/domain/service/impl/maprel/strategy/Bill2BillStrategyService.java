/*
 * Maps one source bill onto each target bill object in the request. For every target,
 * samePropertyHandle first copies the fields it can move directly and returns the mapping rows
 * still left. commonPropertyHandle then fills the target's shared properties, and each leftover
 * row is finally passed to the FLD_TYPE_MAP handler chosen by its fldmaptype value.
 */
package kd.sihc.soebs.business.domain.service.impl.maprel.strategy;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sihc.soebs.business.domain.service.maprel.strategy.IMapRelHandleStrategyService;
import kd.sihc.soebs.common.constants.dto.request.MapRelHandleReqDTO;

public class Bill2BillStrategyService extends IMapRelHandleStrategyService {

    @Override
    public List<DynamicObject> handleSolver(MapRelHandleReqDTO dto) {
        // Targets are changed in place, one after another, and all of them read from the same
        // source object.
        dto.getTgtFormObjList()
                .forEach(
                        tgtFormObj -> {
                            // 同属性同类型数据转换
                            List<DynamicObject> filterMapRelFldList =
                                    mapRelHandleDomainService.samePropertyHandle(
                                            dto.getSrcFormObj(), tgtFormObj, dto.getMapRelFldList());
                            // 目的单据 公共属性转换
                            mapRelHandleDomainService.commonPropertyHandle(tgtFormObj);
                            // 过滤后的映射字段数据处理
                            filterMapRelFldList.forEach(
                                    mapRelFldObj ->
                                            setValueHandle(dto.getSrcFormObj(), tgtFormObj, mapRelFldObj));
                        });
        // Returns the request's own list, so the caller gets back the same objects it passed in,
        // now filled.
        return dto.getTgtFormObjList();
    }

    /**
     * 不同映射类型对应不同的设置值逻辑，策略模式
     *
     * @param srcFormObj  源数据对象
     * @param tgtFormObj  目标数据对象
     * @param mapRelFld 单个字段映射关系值
     */
    private void setValueHandle( DynamicObject srcFormObj,
                                DynamicObject tgtFormObj, DynamicObject mapRelFld) {
        // 策略模式，按映射类型完成不同字段类型之间的赋值
        FLD_TYPE_MAP.get(mapRelFld.getString("fldmaptype")).accept(mapRelFld, srcFormObj, tgtFormObj);
    }
}
