/*
 * Declares the mapping-relation operations: a custom handler that takes a request parameter map
 * and returns result fields by key, and a lookup of mapped object ids for a bill number and id.
 */
package kd.sihc.soebs.business.application.maprel;

import java.util.Map;

import kd.sihc.soebs.common.constants.dto.response.MapRelHandleResVal;
import kd.sihc.soebs.common.constants.dto.response.ResponseDTO;

public interface IMapRelService {
    /**
     * 获取对象自定义处理
     * @param params requestParam
     * @return key=自定义处理结果字段。value=自定义处理结果
     */
    Map<String, Object> extendHandle(Map<String, Object> params);

    /**
     *获取映射对象的id集合
     * @param mapTypeNumber 单据编码
     */
    ResponseDTO<MapRelHandleResVal> getMappingObjList(String mapTypeNumber, Long id);
}
