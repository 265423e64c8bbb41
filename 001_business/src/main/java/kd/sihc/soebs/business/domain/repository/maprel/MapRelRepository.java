/*
 * Reads mapping-relation configuration through CommonRepository along a chain: a relation row in
 * soebs_maprel is found by its number, its target rows in soebs_mapreltgt by the relation id, and
 * their field rules in soebs_maprelfld by the target ids. Source bills are loaded by id and form,
 * and blank target objects are built from a form id.
 */
package kd.sihc.soebs.business.domain.repository.maprel;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.sihc.soebs.business.domain.repository.common.CommonRepository;

public class MapRelRepository {

    /**
     * 通过关系编码查询映射关系
     */
    public static DynamicObject selectMapRelByNumber(String number) {
        QFilter qFilter = new QFilter("number", "=", number);
        List<DynamicObject> mapRelList = CommonRepository
            .selectByFilter(qFilter.toArray(), "soebs_maprel");
        // When several rows share the number, only the first one returned is used; no match gives
        // null, so callers must check before reading the relation.
        if(CollectionUtils.isEmpty(mapRelList)) {
            return null;
        }
        return mapRelList.get(0);
    }

    /**
     * 根据映射关系Id查询映射表目标单
     */
    public static List<DynamicObject> selectMapRelTgtByMapRelId(Long mapRelId) {
        QFilter qFilter = new QFilter("maprel", "=", mapRelId);
        return CommonRepository.selectByFilter(qFilter.toArray(), "soebs_mapreltgt");
    }

    /**
     * 根据表单Id构造动态对象
     */
    public static DynamicObject generateTgtFormDynamicObject(String tgtFormId) {
        return CommonRepository.generateDynamicObject(tgtFormId);
    }

    /**
     * 根据关系目标单Id List查找关系Fld单
     */
    public static List<DynamicObject> selectMapRelFldByMapRelTgtIdList(List<Long> mapRelTgtIdList) {
        QFilter qFilter = new QFilter("mapreltgt", "in", mapRelTgtIdList);
        return CommonRepository.selectByFilter(qFilter.toArray(), "soebs_maprelfld");
    }

    /**
     * 根据源表单单据Id查询源表单单据信息
     */
    public static DynamicObject selectSrcObjBySrcBillIdAndForm(Long billId, String srcFormId) {
        return CommonRepository.selectById(billId, srcFormId);
    }
}
