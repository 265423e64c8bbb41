/*
 * Request for mapping-relation handling that bundles four references, all set once by the
 * constructor and exposed only through getters.
 */
package kd.sihc.soebs.common.constants.dto.request;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 映射关系处理请求参数
 */
public class MapRelHandleReqDTO {

    private final DynamicObject mapRelTgtObj;

    private final List<DynamicObject> mapRelFldList;

    private final DynamicObject srcFormObj;

    private final List<DynamicObject> tgtFormObjList;

    /**
     * The lists are stored as passed, not copied, so later changes by the caller are visible
     * through the getters.
     */
    public MapRelHandleReqDTO(DynamicObject mapRelTgtObj, List<DynamicObject> mapRelFldList, DynamicObject srcFormObj,
            List<DynamicObject> tgtFormObjList) {
        this.mapRelTgtObj = mapRelTgtObj;
        this.mapRelFldList = mapRelFldList;
        this.srcFormObj = srcFormObj;
        this.tgtFormObjList = tgtFormObjList;
    }

    public DynamicObject getMapRelTgtObj() {
        return mapRelTgtObj;
    }

    public List<DynamicObject> getMapRelFldList() {
        return mapRelFldList;
    }

    public DynamicObject getSrcFormObj() {
        return srcFormObj;
    }

    public List<DynamicObject> getTgtFormObjList() {
        return tgtFormObjList;
    }
}
