package kd.sihc.soebs.business.domain.service.maprel;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Entry2BillStrategyService calls generateTgtFormDynamicObject once for every kept source row,
 * passing the "tgtform" code of the target mapping.
 */
public interface IMapRelQueryDomainService {

	/**
	 * 根据编码获取映射关系
	 *
	 * @param number 映射关系代码
	 * @return 映射关系
	 */
	DynamicObject queryRelMapByNumber(String number);

	/**
	 * 根据 relation id 查找 映射目标实体数据
	 *
	 * @param relId 映射关系id
	 * @return 映射目标实体数据
	 */
	List<DynamicObject> queryRelMapTgtByMapRelId(Long relId);

	/**
	 * 生成目标单实体对象
	 *
	 * @param entityNumber 目标实体编码
	 * @return 目标单实体对象
	 */
	DynamicObject generateTgtFormDynamicObject(String entityNumber);

	/**
	 * 根据映射目标实体集合获取映射字段
	 *
	 * @param mapRelTgtIdList 目标映射id
	 * @return 映射字段
	 */
	List<DynamicObject> queryRelMapFldByMapRelTgtIdList(List<DynamicObject> mapRelTgtIdList);

	/**
	 * 根据单据id获取原单据信息
	 *
	 * @param billId 单据id
	 * @param number 单据实体编码
	 * @return 原单据信息
	 */
	DynamicObject querySrcObjBySrcBillIdAndForm(Long billId, String number);

	/**
	 * 目标实体数据按表单分组
	 *
	 * @param mapRelTgtList 目标映射关系
	 * @return 按表单分组后的目标映射关系
	 */
	Map<String, List<DynamicObject>> groupByTgtFormId(List<DynamicObject> mapRelTgtList);
}
