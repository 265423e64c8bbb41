/*
 * Turns each row of one source entry collection into its own new target form object. The
 * collection is named by the mapping target's srcentry value, and rows are filtered by isRemJob.
 * Every remaining row gets a fresh object from generateTgtFormDynamicObject, is filled by
 * samePropertyHandle, and then has each leftover mapping row applied through FLD_TYPE_MAP by its
 * fldmaptype.
 */
package kd.sihc.soebs.business.domain.service.impl.maprel.strategy;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.sihc.soebs.business.domain.service.impl.maprel.MapRelHandleDomainServiceImpl;
import kd.sihc.soebs.business.domain.service.impl.maprel.MapRelQueryDomainServiceImpl;
import kd.sihc.soebs.business.domain.service.maprel.IMapRelHandleDomainService;
import kd.sihc.soebs.business.domain.service.maprel.IMapRelQueryDomainService;
import kd.sihc.soebs.business.domain.service.maprel.strategy.IMapRelHandleStrategyService;
import kd.sihc.soebs.common.constants.dto.request.MapRelHandleReqDTO;

public class Entry2BillStrategyService extends IMapRelHandleStrategyService {
    /**
     * These are static, so all instances of this strategy share the same two service objects.
     */
    private static final IMapRelQueryDomainService mapRelQueryDomainService = new MapRelQueryDomainServiceImpl();
    private static final IMapRelHandleDomainService mapRelHandleDomainService = new MapRelHandleDomainServiceImpl();

    @Override
    public List<DynamicObject> handleSolver(MapRelHandleReqDTO dto) {
        // 查询分录行
        DynamicObjectCollection srcEntryList = dto.getSrcFormObj()
                .getDynamicObjectCollection(dto.getMapRelTgtObj().getString("srcentry"));
        // Builds a new list in source row order, and the target objects in the request are not
        // used. An empty entry collection yields an empty list.
        return srcEntryList.stream()
                // 任免分录仅保留任免记录，其他分录全部保留
                .filter(Entry2BillStrategyService::isRemJob)
                // 集合映射
                .map(srcEntry -> setValueHandle(dto.getMapRelFldList(), dto.getMapRelTgtObj(),
                        srcEntry))
                .collect(Collectors.toList());
    }

    /**
     * 判断分录行是否需要映射
     *
     * @param srcEntry 分录实体
     * @return 非任免分录或为任免记录时返回true
     */
    private static Boolean isRemJob(DynamicObject srcEntry){
        // Only rows of the rentryentity type are filtered. For example, rows with isremjob "1" and
        // "0" give true and false, while a row of any other type gives true below.
        if ("rentryentity".equals(srcEntry.getDynamicObjectType().getName())) {
            return "1".equals(srcEntry.getString("isremjob"));
        }
        return Boolean.TRUE;
    }

    /**
     * 属性处理
     *
     * @param mapRelFldList 映射关系属性
     * @param mapRelTgtObj  目标映射实体
     * @param srcEntry      源分录行
     * @return 处理后的目标实体
     */
    private DynamicObject setValueHandle( List<DynamicObject> mapRelFldList, DynamicObject mapRelTgtObj, DynamicObject srcEntry) {
        // 获取实体编码，然后创建一个动态对象
        String tgtForm = mapRelTgtObj.getString("tgtform");
        DynamicObject tgtFormObj = mapRelQueryDomainService.generateTgtFormDynamicObject(tgtForm);
        // 同属性同类型数据转换
        List<DynamicObject> filterMapRelFldList = mapRelHandleDomainService.samePropertyHandle(srcEntry, tgtFormObj, mapRelFldList);
        // 不同类型转换
        filterMapRelFldList.forEach(mapRelFld ->
                FLD_TYPE_MAP.get(mapRelFld.getString("fldmaptype")).accept(mapRelFld, srcEntry, tgtFormObj));
        // Each call returns a separate object, so no two entry rows write into the same target.
        return tgtFormObj;
    }
}
