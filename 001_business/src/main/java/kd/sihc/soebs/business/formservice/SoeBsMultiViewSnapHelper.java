/*
 * Passes snapshot data for cadre file card views between forms through two custom parameters on
 * FormShowParameter. cadre_file_snap_data holds the JSON text of a map from entity key to a list
 * of CadreFileSnapDataBo, and cadre_file_snap_flag marks that a snapshot is present. The two set
 * methods fetch that map from an application service and write it with Jackson. setFileSnapParam
 * copies both parameters to a child form. The query methods parse the JSON back, take the
 * getEntityFid values listed under an entity key, and load those records through
 * HRBaseServiceHelper.
 */
package kd.sihc.soebs.business.formservice;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.business.application.service.bakcadre.BakCadreApplicationService;
import kd.sihc.soebs.business.application.service.cadre.CadreFileApplicationService;
import kd.sihc.soebs.business.application.service.cadre.CadreFileSnapDataBo;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

import org.apache.commons.lang3.StringUtils;

/**
 * @classDescription 干部管理通用卡片多视图帮助类
 */
public class SoeBsMultiViewSnapHelper {

    /**
     * 生成支持多视图快照的界面参数
     * @param fileId
     * @param formShowParameter
     */
    public static void setFileSnapData(long fileId, FormShowParameter formShowParameter) {
        // If writeValueAsString throws, neither parameter is set, because the flag is written only
        // after the data has been stored; the checked exception is rethrown unchecked.
        Map<String, List<CadreFileSnapDataBo>> snapFileIds = ServiceFactory.getService(CadreFileApplicationService.class)
                .getFileSnapData(fileId);
        try {
            formShowParameter.setCustomParam("cadre_file_snap_data", new ObjectMapper().writeValueAsString(snapFileIds));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        //设置快照标记
        formShowParameter.setCustomParam("cadre_file_snap_flag", "1");
    }

    /**
     * 生成支持多视图快照的界面参数（备案申请）
     */
    public static void setBakFileSnapData(long fileId, FormShowParameter formShowParameter) {
        // Same steps as setFileSnapData but with data from BakCadreApplicationService; both write
        // the same parameter names, so readers handle either source the same way.
        Map<String, List<CadreFileSnapDataBo>> snapFileIds = ServiceFactory.getService(BakCadreApplicationService.class)
                .getFileSnapData(fileId);
        try {
            formShowParameter.setCustomParam("cadre_file_snap_data", new ObjectMapper().writeValueAsString(snapFileIds));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        //设置快照标记
        formShowParameter.setCustomParam("cadre_file_snap_flag", "1");
    }


    /**
     * 将数据传递到下级界面的参数
     * @param curShowParameter 当前页面参数
     * @param targetShowParameter 要跳转页面参数
     */
    public static void setFileSnapParam(FormShowParameter curShowParameter,
                                        FormShowParameter targetShowParameter) {
        // Both values are copied exactly as they are, so a current form without snapshot
        // parameters passes nulls on to the target.
        targetShowParameter.setCustomParam("cadre_file_snap_flag",
                curShowParameter.getCustomParam("cadre_file_snap_flag"));
        targetShowParameter.setCustomParam("cadre_file_snap_data",
                curShowParameter.getCustomParam("cadre_file_snap_data"));
        // Only a non-empty flag switches the target to view status; otherwise the target keeps
        // whatever status it already had.
        String snapFlag = (String) curShowParameter.getCustomParam("cadre_file_snap_flag");
        if (StringUtils.isNotEmpty(snapFlag)){
            targetShowParameter.setStatus(OperationStatus.VIEW);
        }
    }

    /**
     * 是否存在快照
     * @param curShowParameter
     * @return
     */
    public static boolean isFileSnap(FormShowParameter curShowParameter){
        // Any non-empty flag value counts as a snapshot, not only the "1" written by the set
        // methods.
        String fileSnapFlag = (String) curShowParameter.getCustomParam("cadre_file_snap_flag");
        return StringUtils.isNotEmpty(fileSnapFlag);
    }

    /**
     * 从表单参数中获取快照数据
     * @param formShowParameter
     * @return
     */
    public static Map<String, List<CadreFileSnapDataBo>> getFormParameterFileSnapData(FormShowParameter formShowParameter) {
        // The anonymous TypeReference subclass keeps the generic map type, so Jackson builds
        // CadreFileSnapDataBo lists rather than plain maps.
        String fileSnapDataStr = (String) formShowParameter.getCustomParam("cadre_file_snap_data");
        TypeReference<Map<String, List<CadreFileSnapDataBo>>> typeReference
                = new TypeReference<Map<String, List<CadreFileSnapDataBo>>>() {
        };
        try {
            return new ObjectMapper().readValue(fileSnapDataStr, typeReference);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * 根据头字段查询快照数据
     * @param headFieldList
     * @param formShowParameter
     * @return
     */
    public static Map<String, DynamicObject> querySnapDataFromDb(List<Map<String, Object>> headFieldList,
                                                                 FormShowParameter formShowParameter) {
        // The map capacity is sized from the field count, giving 0 for a null list.
        Map<String, DynamicObject> data = new HashMap<>(headFieldList == null ? 0 : headFieldList.size());
        Map<String, List<CadreFileSnapDataBo>> fileSnapData = getFormParameterFileSnapData(formShowParameter);
        if (headFieldList == null || headFieldList.isEmpty() || formShowParameter == null) {
            return data;
        }

        //获取除超类字段和部门字段外需要数据库获取的字段列表（跟快照数据的对象无关,这个数据只需要获取一次）
        Map<String, List<Map<String, Object>>> groupFields = headFieldList.stream()
                .filter(val -> val.get("source") != null)
                .filter(val -> !"supername".equals(val.get("number")) && !"depname".equals(val.get("number")))
                .collect(Collectors.groupingBy(val -> (String) val.get("source")));
        //遍历字段列表，根据不同source到不同表中查询快照数据
        for (Map.Entry<String, List<Map<String, Object>>> entry : groupFields.entrySet()) {
            List<String> selectProps = entry.getValue().stream()
                    .map(val -> (String) val.get("number"))
                    .collect(Collectors.toList());
            //快照对象在快照数据字典中不存在
            String entityKey = entry.getKey();
            // A source entity with no entry in the snapshot map is skipped, so it has no key in
            // the result.
            List<CadreFileSnapDataBo> cadreFileSnapDataBos = fileSnapData.get(entityKey);
            if (CollectionUtils.isEmpty(cadreFileSnapDataBos)){
                continue;
            }
            List<Long> snapFileIds = cadreFileSnapDataBos.stream()
                    .map(CadreFileSnapDataBo::getEntityFid).collect(Collectors.toList());
            //根据表单中的参数信息获取表单对象
            QFilter qFilter = new QFilter("id", "in", snapFileIds);
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entry.getKey());
            DynamicObject[] dataArray = serviceHelper.query(String.join(",", selectProps), qFilter.toArray());
            if (dataArray != null && dataArray.length > 0) {
                data.put(entry.getKey(), dataArray[0]);
            }
        }
        return data;
    }

    /**
     * 根据实体和所需字段获取快照对象
     * @return
     */
    public static DynamicObject[] getFileSnapObjById(String entityId,
                                                   HRBaseServiceHelper serviceHelper,
                                                   String fieldStr,
                                                   FormShowParameter showParameter,
                                                   String orderBy) {
        // Returns an empty array, not null, when the entity has no snapshot entry; the orderBy
        // argument is applied only when it is non-empty.
        Map<String, List<CadreFileSnapDataBo>> fileSnapData = getFormParameterFileSnapData(showParameter);
        List<CadreFileSnapDataBo> cadreFileSnapDataBos = fileSnapData.get(entityId);
        if (CollectionUtils.isEmpty(cadreFileSnapDataBos)) {
            return new DynamicObject[0];
        }
        List<Long> snapFileIds = fileSnapData.get(entityId).stream()
                .map(CadreFileSnapDataBo::getEntityFid).collect(Collectors.toList());
        QFilter idFilter = new QFilter("id", "in", snapFileIds);
        if (StringUtils.isEmpty(orderBy)){
            return serviceHelper.query(fieldStr, idFilter.toArray());
        }
        return serviceHelper.query(fieldStr, idFilter.toArray(), orderBy);
    }

    /**
     * 针对一对一的场景，查询快照中的数据
     * @param helper
     * @param queryFields
     * @param idFilter
     * @return
     */
    public static DynamicObject getOneFileSnapObjById(HRBaseServiceHelper helper, String queryFields, QFilter idFilter) {
       // Runs the caller's filter directly and does not read the snapshot parameters.
       return helper.queryOne(queryFields, idFilter);
    }

    /**
     * Returns null when the entity has no snapshot entry or its list yields no ids. Otherwise it
     * loads only the first listed fid: with fids [11, 12] it queries id 11 on a helper created for
     * entityId.
     */
    public static DynamicObject getOneFileSnapObjByParameter(String entityId,
                                                    String fieldStr,
                                                    FormShowParameter showParameter) {
        Map<String, List<CadreFileSnapDataBo>> fileSnapData = getFormParameterFileSnapData(showParameter);
        List<CadreFileSnapDataBo> cadreFileSnapDataBos = fileSnapData.get(entityId);
        if (CollectionUtils.isEmpty(cadreFileSnapDataBos)){
            return null;
        }
        List<Long> snapFileIds = cadreFileSnapDataBos.stream()
                .map(CadreFileSnapDataBo::getEntityFid).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(snapFileIds)){
            return null;
        }
        QFilter idFilter = new QFilter("id", "in", snapFileIds.get(0));
        return HRBaseServiceHelper.create(entityId).queryOne(fieldStr, idFilter.toArray());
    }
}
