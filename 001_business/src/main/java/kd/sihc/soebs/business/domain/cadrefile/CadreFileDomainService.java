/*
 * Declares the cadre file domain operations: creating and initializing cadre files, modifying,
 * transferring, updating and closing them, updating user sort numbers and reading the manage orgs
 * in use. It also adds one static helper holding the standard filters for current data, and
 * implementers inherit the CadreFileConstants members.
 */
package kd.sihc.soebs.business.domain.cadrefile;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.sihc.soebs.common.constants.cadrefile.CadreFileConstants;
import kd.sihc.soebs.common.constants.dto.request.CadreMsgRes;

/**
 * @desc : 干部档案 领域服务
 */
public interface CadreFileDomainService extends CadreFileConstants {
    /**
     * Builds four equality filters to be combined with AND: businessstatus "1", datastatus "1",
     * initstatus "2" and iscurrentversion "1". Each call returns a new mutable list, so callers
     * may add their own filters to it.
     */
    static List<QFilter> getDataFilter(){
        QFilter businessFilter = new QFilter("businessstatus", "=", "1");
        QFilter dataStatusFilter = new QFilter("datastatus", "=", "1");
        QFilter initStatusFilter = new QFilter("initstatus", "=", "2");
        QFilter curVerFilter = new QFilter("iscurrentversion", "=", "1");
        return Lists.newArrayList(businessFilter, dataStatusFilter, initStatusFilter, curVerFilter);
    }
    /**
     * 生成干部档案
     *
     * @param cadreFileMaps 干部档案
     * @return
     */
    List<DynamicObject> createCadreFile(List<Map<String, Object>> cadreFileMaps);

    /**
     * 生成干部档案初始化，初始化时使用
     *
     * @param cadreFileList 干部档案
     * @return
     */
    List<DynamicObject> createCadreFileInit(List<DynamicObject> cadreFileList);

    /**
     * 修改干部档案
     *
     * @param cadreFileMaps 修改后的干部档案对象
     */
    void modifyCadreFile(List<Map<String, Object>> cadreFileMaps);

    /**
     * 转入/转出干部档案
     *
     * @param sourceCadreFileArry 历史干部档案
     * @param targetCadDirPersonIdMap 人员id集合和目的新管理归属 map key: 人员id， value：目的分析关系对应的管理归属
     */
    void transmitCadreFile(DynamicObject[] sourceCadreFileArry, Map<Long, Long> targetCadDirPersonIdMap);

    /**
     * 修改干部信息
     *
     * @param dbCadreFileDOArry
     */
    void update(DynamicObject[] dbCadreFileDOArry);

    /**
     * 更新用户排序号
     *
     * @param userNoMap 用户和排序号的map
     */
    void updateUserSortNum(Map<Long, Integer> userNoMap);

    /**
     * 获取正在使用的管理单位
     *
     * @return
     */
    List<Long> getUsedManageOrgIdList();

    /**
     * 干部档案离任处理
     *
     * @param modelDynObj
     */
    void doQuitCadreFile(DynamicObject[] modelDynObj);


    /**
     * Takes a flag and a string-keyed map of long ids and returns a CadreMsgRes; its behaviour is
     * left to the implementing class.
     */
    CadreMsgRes cadmAppRemCadreConsumerApi(boolean isAddAgencyCadre, Map<String, Long> paramMap);

}
