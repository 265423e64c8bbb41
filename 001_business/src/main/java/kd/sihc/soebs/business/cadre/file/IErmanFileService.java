package kd.sihc.soebs.business.cadre.file;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * FileHeadHelper reads the "superiorinfo" and "chargeinfo" keys from each map that
 * listErmanFileRelationInfos returns.
 */
public interface IErmanFileService {

    /**
     * 通过专业档案id查询卡片信息
     * 
     * @param fileids
     * @return
     */
    List<Map<String, Object>> listErmanFileInfos(List<Long> fileids);

    /**
     * 查询干部信息或关联关系中的多个字段
     * 
     * @param fileIds
     * @param billFormId
     * @param currentDate
     * @return
     */
    List<Map<String, Object>> listErmanFileRelationInfos(List<Long> fileIds, String billFormId, Date currentDate);

    /**
     * 根据任职经历关系查询干部档案实体
     * 
     * @return
     */
    DynamicObject[] getErmanFileIdByEmporgRel(List<Map<String, Object>> emporgRelList);

    /**
     * 根据任职经历关系查询干部档案实体（包括历史版本）
     *
     * @return
     */
    DynamicObject[] getAllErmanFileIdByEmporgRel(List<Map<String, Object>> emporgRelList);

    /**
     * 任职经历版本变更后，历史版本变更后干部是否有其他任职经历关系，有则返回-1，无则返回以下数据
     * @param fileVersionMap 变更前有效任职经历版本-变更后无效任职经历版本
     * @return 精简的干部信息
     */
    Map<String, Object> hisVersionChange(Map<Long, Map<String, Object>> fileVersionMap);
}
