/*
 * Declares the queries, writes and imports for pereduexpinfo records and their linked
 * pereduexpcert records, plus certificate type lookups. Write methods report through
 * HrpiServiceOperateResult. Because it extends IAttachmentService, every implementation gets the
 * attachment save and remove defaults.
 */
package kd.sihc.soebs.business.domain.service.infoclassify;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sihc.soebs.business.domain.service.impl.infoclassify.PereduexpinfoServiceImpl;

public interface IPereduexpinfoService extends IAttachmentService {

    static IPereduexpinfoService getInstance() {
        // Each call creates a new PereduexpinfoServiceImpl, so callers share no instance through
        // this factory.
        return new PereduexpinfoServiceImpl();
    }

    DynamicObject getPereduexpinfo(Long pkId);

    void getPereduexpinfoAndSetValue(Long pkId, DynamicObject pereduexpinfo);

    /**
	 * 根据多个pkId查询pereduexpinfo
	 * @param pkIdList 主键集合
	 * @return dyns
	 */
	DynamicObject[] queryIshighestdegreeByPkIdList(List<Long> pkIdList);

    HrpiServiceOperateResult insertPereduexpinfo(DynamicObject pereduexpinfo);

    HrpiServiceOperateResult updatePereduexpinfo(Long pkId, DynamicObject pereduexpinfo, Map<String, Boolean> updateFieldMap);

    HrpiServiceOperateResult deletePereduexpinfo(List<Long> pkIdList);

    HrpiServiceOperateResult saveImportPereduexpinfo(String formId, DynamicObject[] importObjs, Long employeeId);

	/**
	 * 根据多个pkId查询pereduexpcert的pkId
	 * @param pkIdList pkIdList
	 * @return pereduexpcert的pkId集合
	 */
	List<Long> queryPereduexpcertId(List<Long> pkIdList);

	/**
	 * 根据pkId查询关联的pereduexpcert，其中pkId为pereduexpinfo的pkId
	 * @param pkId 主键
	 * @return dyns
	 */
	DynamicObject[] queryPereduexpcert(Long pkId);

	/**
	 * 根据pkId查询关联的pereduexpcert，其中pkId为pereduexpinfo的pkId
	 * @param pkId 主键
	 * @return dyns
	 */
	Map<Long,DynamicObject> queryMapPereduexpcert(Long pkId);

	/**
	 * 查询证书类型id
	 * @return 证书类型id集合
	 */
	List<Long> queryCerttype();

	DynamicObject[] queryAllCerttype();

	/**
	 * 将教育经历信息转换为教育证书信息
	 * @param pereduexpinfo 入参
	 * @param employId 入参
	 * @return 证书信息
	 */
	DynamicObject coverPereduexpinfoToPereduexpcert(DynamicObject pereduexpinfo, Long employId);

	/**
	 * certtypeId is a primitive long, so unlike the info id it cannot be null, and passing a null
	 * Long throws on unboxing.
	 */
	DynamicObject getPereduexpcertIdByPereduexpIdAndCerttypeId(Long pereduexpinfoPkId, long certtypeId);

	List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);

	/**
	 * employeeId is a primitive long here and below, so a null boxed id throws
	 * NullPointerException at the call.
	 */
	int queryOtherExistsByPersonIdAndPkId(long employeeId, Long pkId);

	int queryExistsByPersonId(long employeeId);
}
