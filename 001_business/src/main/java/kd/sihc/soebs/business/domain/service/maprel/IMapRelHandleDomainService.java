package kd.sihc.soebs.business.domain.service.maprel;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sihc.soebs.common.constants.dto.response.MapRelHandleResVal;

/**
 * The strategies look up FLD_TYPE_MAP by "fldmaptype" for every field that samePropertyHandle
 * returns. Each returned field therefore needs a map type present in that map.
 */
public interface IMapRelHandleDomainService {

	/**
	 * 映射关系处理
	 *
	 * @param srcFormObj    原form
	 * @param mapRelFldList 映射字段
	 * @param mapRelTgtMap  映射分录集合
	 * @return 映射处理结果
	 */
	MapRelHandleResVal mapRelHandle(DynamicObject srcFormObj, List<DynamicObject> mapRelFldList, Map<String, List<DynamicObject>> mapRelTgtMap);

	/**
	 * 同属性同类型数据转换
	 *
	 * @param srcObj        原form或entry
	 * @param tgtObj        目标form或entry
	 * @param mapRelFldList 映射字段
	 * @return 需继续处理的映射字段
	 */
	List<DynamicObject> samePropertyHandle(DynamicObject srcObj, DynamicObject tgtObj, List<DynamicObject> mapRelFldList);

	/**
	 * 公共属性转换
	 *
	 * @param tgtFormObj 目标单据实体
	 */
	void commonPropertyHandle(DynamicObject tgtFormObj);
}
