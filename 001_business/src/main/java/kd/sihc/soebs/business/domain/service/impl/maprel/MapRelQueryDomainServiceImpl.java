/*
 * Query-side domain service that delegates lookups of relations, target rules, field rules, source
 * bills and blank target objects to MapRelRepository. It also reshapes entity lists into the forms
 * callers need.
 */
package kd.sihc.soebs.business.domain.service.impl.maprel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.util.CollectionUtils;
import kd.sihc.soebs.business.domain.repository.maprel.MapRelRepository;
import kd.sihc.soebs.business.domain.service.maprel.IMapRelQueryDomainService;

public class MapRelQueryDomainServiceImpl implements IMapRelQueryDomainService {


    @Override
    public DynamicObject queryRelMapByNumber(String number) {
        return MapRelRepository.selectMapRelByNumber(number);
    }

    @Override
    public List<DynamicObject> queryRelMapTgtByMapRelId(Long mapRelId) {
        return MapRelRepository.selectMapRelTgtByMapRelId(mapRelId);
    }

    @Override
    public DynamicObject generateTgtFormDynamicObject(String tgtFormId) {
        return MapRelRepository.generateTgtFormDynamicObject(tgtFormId);
    }

    @Override
    public List<DynamicObject> queryRelMapFldByMapRelTgtIdList(List<DynamicObject> mapRelTgtList) {
        // The ids of all given target rules go into one "in" query; an empty result is replaced by
        // a new ArrayList so callers can stream it without a null check.
        List<Long> mapRelTgtIdList = mapRelTgtList.stream().map(mapRelTgt -> mapRelTgt.getLong("id")).collect(Collectors.toList());
        List<DynamicObject> mapRelFldList = MapRelRepository.selectMapRelFldByMapRelTgtIdList(mapRelTgtIdList);
        return CollectionUtils.isEmpty(mapRelFldList) ? new ArrayList<>() : mapRelFldList;
    }

    @Override
    public DynamicObject querySrcObjBySrcBillIdAndForm(Long billId, String srcFormId) {
        return MapRelRepository.selectSrcObjBySrcBillIdAndForm(billId, srcFormId);
    }

    @Override
    public Map<String, List<DynamicObject>> groupByTgtFormId(List<DynamicObject> mapRelTgtList) {
            // Groups target rules by tgtform, so each group is non-empty; the map's iteration
            // order is unspecified, and a null tgtform makes groupingBy throw.
            return mapRelTgtList.stream()
                .collect(Collectors.groupingBy(mapRelTgt -> mapRelTgt.getString("tgtform")));
    }
}
