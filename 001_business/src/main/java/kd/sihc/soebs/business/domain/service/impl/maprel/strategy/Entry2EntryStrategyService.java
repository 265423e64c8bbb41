/*
 * Rebuilds one entry collection on the first target bill from an entry collection of the source
 * bill. The target collection named by tgtentry is emptied. Each source row named by srcentry then
 * becomes a new detached row of the target's row type, is filled by samePropertyHandle and the
 * FLD_TYPE_MAP handlers, and is appended in source order.
 */
package kd.sihc.soebs.business.domain.service.impl.maprel.strategy;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.sihc.soebs.business.domain.service.maprel.strategy.IMapRelHandleStrategyService;
import kd.sihc.soebs.common.constants.dto.request.MapRelHandleReqDTO;

public class Entry2EntryStrategyService extends IMapRelHandleStrategyService {

    @Override
    public List<DynamicObject> handleSolver(MapRelHandleReqDTO dto) {
        // Only the first target object is read, and an empty target list makes get(0) throw
        // IndexOutOfBoundsException.
        DynamicObject mapRelTgtObj = dto.getMapRelTgtObj();
        // 获取原单据分录
        DynamicObjectCollection srcEntryList = dto.getSrcFormObj().getDynamicObjectCollection(mapRelTgtObj.getString("srcentry"));
        // 获取目标单据分录
        DynamicObjectCollection tgtEntryList = dto.getTgtFormObjList().get(0).getDynamicObjectCollection(mapRelTgtObj.getString("tgtentry"));
        // 目标单据分录清空
        tgtEntryList.clear();
        // 原单据分录进行转换
        srcEntryList.forEach(srcEntryObj -> setValueHandle(dto.getMapRelFldList(), tgtEntryList, srcEntryObj));
        // The first target now holds exactly one row per source row, because old rows were cleared
        // before mapping began.
        return dto.getTgtFormObjList();
    }

    /**
     * 映射关系属性处理策略
     *
     * @param mapRelFldList 映射关系字段
     * @param tgtEntryList  目标数据源
     * @param srcEntry      源数据源
     */
    private void setValueHandle(List<DynamicObject> mapRelFldList, DynamicObjectCollection tgtEntryList, DynamicObject srcEntry) {
        // 用目标分录的dynamicstype创建一个目标分录的游离对象
        DynamicObject tgtEntry = new DynamicObject(tgtEntryList.getDynamicObjectType());
        // 同属性同类型数据转换
        List<DynamicObject> filterMapRelFldList = mapRelHandleDomainService.samePropertyHandle(srcEntry, tgtEntry, mapRelFldList);
        // 不同类型转换
        filterMapRelFldList.forEach(mapRelFld ->
                FLD_TYPE_MAP.get(mapRelFld.getString("fldmaptype")).accept(mapRelFld, srcEntry, tgtEntry));
        tgtEntryList.add(tgtEntry);
    }
}
