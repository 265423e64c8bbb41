/*
 * Picks a mapping-relation strategy by the "maptype" string on the request's target object and
 * hands the request to that strategy's handleSolver. The static map is shared by every caller. It
 * is filled at class load with three built-in strategies keyed by map type code. initHandleMap can
 * later add an entry, or replace one, by creating a class reflectively.
 */
package kd.sihc.soebs.business.domain.service.maprel.strategy;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sihc.soebs.business.domain.service.impl.maprel.strategy.Bill2BillStrategyService;
import kd.sihc.soebs.business.domain.service.impl.maprel.strategy.Entry2BillStrategyService;
import kd.sihc.soebs.business.domain.service.impl.maprel.strategy.Entry2EntryStrategyService;
import kd.sihc.soebs.common.constants.dto.request.MapRelHandleReqDTO;
import kd.sihc.soebs.common.enums.maprel.MapTypeEnum;

/**
 * @Description: 映射关系操作执行
 */
public class IMapRelHandleExecution {

    private static final Map<String, IMapRelHandleStrategyService> MAP_REL_HANDLE_MAP = Maps.newHashMapWithExpectedSize(0);

    static {
        MAP_REL_HANDLE_MAP.put(MapTypeEnum.BILL_2_BILL.getCode(), new Bill2BillStrategyService());
        MAP_REL_HANDLE_MAP.put(MapTypeEnum.ENTRY_2_ENTRY.getCode(), new Entry2EntryStrategyService());
        MAP_REL_HANDLE_MAP.put(MapTypeEnum.ENTRY_2_BILL.getCode(), new Entry2BillStrategyService());
    }


    /**
     * @Description: 关系映射处理
     * @Param: dto 请求参数
     */
    public static List<DynamicObject> handleExecution(MapRelHandleReqDTO dto){
        // If no strategy is registered under this maptype, get returns null and the call throws
        // NullPointerException before any mapping runs.
        return MAP_REL_HANDLE_MAP.get(dto.getMapRelTgtObj().getString("maptype")).handleSolver(dto);
    }

    /**
     * @Description: 额外初始化映射关系处理Map
     */
    public static <T extends IMapRelHandleStrategyService> void initHandleMap (String mapType, Class<T> clazz) throws InstantiationException, IllegalAccessException {
        // Putting under an existing key replaces that strategy. The class needs an accessible
        // no-arg constructor, and newInstance passes its exceptions on to the caller.
        MAP_REL_HANDLE_MAP.put(mapType, clazz.newInstance());
    }

}
