/*
 * Reads and writes the snapshot history table soebs_bakcadrefilesnaphis, and reads the
 * configuration that decides which entities get snapshotted. createCadreFileSnapHis turns BOs into
 * unsaved rows, which saveCadreFileSnapHis then stores in one call. getInfoGroupEntityKeys and
 * getFileHeadEntityKeys return entity numbers from enabled configuration rows.
 * getCadreFileSnapHisId reads one header's history rows back, grouped by entity key.
 */
package kd.sihc.soebs.business.domain.bakcadre;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.business.application.service.cadre.CadreFileSnapDataBo;
import kd.sihc.soebs.business.application.service.cadre.CadreFileSnapHisBO;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 干部档案-单子页面信息快照表实体Repository
 */
public class BakCadreFileSnapHisEntityService {

    /**
     * Helpers for the history table, the head-field configuration and the info-group page
     * registrations, created once and shared by every call.
     */
    private static final HRBaseServiceHelper FILE_SNAP_HIS_HELP = HRBaseServiceHelper.create("soebs_bakcadrefilesnaphis");
    private static final HRBaseServiceHelper HEAD_FILE_HELP = HRBaseServiceHelper.create("soebs_headfield");
    private static final HRBaseServiceHelper INFO_GROUP_HELP = HRBaseServiceHelper.create("soebs_infogrouppagereg");

    /**
     * Produces one row per snap data item, not per BO: a BO with three data items gives three rows
     * sharing its filefid and entitykey. Rows are only built here; nothing is saved.
     */
    public List<DynamicObject> createCadreFileSnapHis(List<CadreFileSnapHisBO> mulEntitySnapTOs) {
        List<DynamicObject> cadreFileSnapHisList = Lists.newArrayListWithCapacity(mulEntitySnapTOs.size());
        // The creator is read once from the current request context and stamped on every row.
        long currUserId = RequestContext.get().getCurrUserId();
        for (CadreFileSnapHisBO mulEntitySnapTO : mulEntitySnapTOs) {
            List<CadreFileSnapDataBo> snapDataList = mulEntitySnapTO.getSnapData();
            for (CadreFileSnapDataBo snapData : snapDataList) {
                DynamicObject fileSnapHisObj = FILE_SNAP_HIS_HELP.generateEmptyDynamicObject();
                fileSnapHisObj.set("filefid", mulEntitySnapTO.getCadreFileSnapId());
                fileSnapHisObj.set("entitykey", mulEntitySnapTO.getEntityKey());
                fileSnapHisObj.set("entityfid", snapData.getEntityFid());
                fileSnapHisObj.set("entityfboid", snapData.getEntityFBoid());
                fileSnapHisObj.set("attachmentids", snapData.getAttachmentIds());
                fileSnapHisObj.set("creator", currUserId);
                cadreFileSnapHisList.add(fileSnapHisObj);
            }
        }
        return cadreFileSnapHisList;
    }
    public void saveCadreFileSnapHis(List<DynamicObject> cadreFileSnapHis) {
        FILE_SNAP_HIS_HELP.save(cadreFileSnapHis.toArray(new DynamicObject[0]));
    }

    /**
     * Returns the page entity numbers of enabled registrations under the given group;
     * registrations pointing at the same page collapse into one key.
     */
    public Set<String> getInfoGroupEntityKeys(long groupId) {
        QFilter groupFilter = new QFilter("group.id", "=", groupId);
        QFilter enableFilter = new QFilter("enable", "=", "1");
        DynamicObject[] query = INFO_GROUP_HELP.query("pageinfo", new QFilter[]{groupFilter, enableFilter});
        return Arrays.stream(query).map(obj -> obj.getString("pageinfo.number")).collect(Collectors.toSet());
    }

    /**
     * Returns the source entity numbers of all enabled head fields; several fields drawn from one
     * entity give a single key.
     */
    public Set<String> getFileHeadEntityKeys() {
        DynamicObject[] headFieldDynObjs = HEAD_FILE_HELP.query("source", new QFilter("enable", "=", "1").toArray());
        return Arrays.stream(headFieldDynObjs).map(obj -> obj.getString("source.number")).collect(Collectors.toSet());
    }

    /**
     * @desc :  entykey分组，返回该快照下 各实体关联的快照数据
     * @return :   Map<String, List<CadreFileSnapDataBo>> map中，key为实体标识， value为该实体关联的快照数据
     */
    public Map<String,List<CadreFileSnapDataBo>> getCadreFileSnapHisId(long fileId) {
        // fileId is the snapshot header id, stored in each history row as filefid.
        QFilter fileIdFilter = new QFilter("filefid", "=", fileId);
        DynamicObject[] fileSnapHisObjs = FILE_SNAP_HIS_HELP.query("entitykey,entityfid,entityfboid,attachmentids", fileIdFilter.toArray());
        if(ArrayUtils.isNotEmpty(fileSnapHisObjs)){
            // Rows are grouped by entity key, and each row becomes a data item with its version
            // id, business id and comma-joined attachment ids.
            return Arrays.stream(fileSnapHisObjs).collect(Collectors.groupingBy(obj-> obj.getString("entitykey"),
                    Collectors.mapping(obj->{
                        CadreFileSnapDataBo cadreFileSnapDataBo = new CadreFileSnapDataBo();
                        cadreFileSnapDataBo.setEntityFid(obj.getLong("entityfid"));
                        cadreFileSnapDataBo.setEntityFBoid(obj.getLong("entityfboid"));
                        cadreFileSnapDataBo.setAttachmentIds(obj.getString("attachmentids"));
                        return cadreFileSnapDataBo;
                    }, Collectors.toList())));
        }
        // When the header has no history rows, an empty mutable map is returned rather than null.
        return Maps.newHashMapWithExpectedSize(4);
    }
}
