/*
 * Holds a list of string-to-entity-list pairs stored as passed. With no getter, the list is
 * exposed only through toString.
 */
package kd.sihc.soebs.common.constants.dto.response;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 映射关系处理结果（目标单据标识与生成的目标单据）
 */
public class MapRelHandleResVal {

    private final List<Pair<String, List<DynamicObject>>> pairList;

    public MapRelHandleResVal(List<Pair<String, List<DynamicObject>>> pairList) {
        this.pairList = pairList;
    }

    @Override
    public String toString() {
        return "MapRelHandleResVal" + pairList;
    }
}
