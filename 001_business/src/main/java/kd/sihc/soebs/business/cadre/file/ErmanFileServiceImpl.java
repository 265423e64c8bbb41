/*
 * Builds flat attribute maps for cadre file records, keyed by file id, and looks up file records
 * from import rows. listErmanFileInfos loads the records, turns each into a map through
 * setResultMap and indexes the file ids three ways: by person, by organization-relation (depemp)
 * id and by admin org. It then runs three fillers that call remote HR services and write contact,
 * credential, work location, direct superior and charge-person data into those same maps.
 * listErmanFileRelationInfos follows the same path with a much smaller map and a caller-supplied
 * form and date. Every filler reads and mutates the shared ermanIdMap, so all maps must exist
 * before any filler runs.
 */
package kd.sihc.soebs.business.cadre.file;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.repository.ErmanFileRepository;

import org.apache.commons.lang.time.StopWatch;

/**
 * 服务实现类
 */
public class ErmanFileServiceImpl implements IErmanFileService {

    private static final Log LOGGER = LogFactory.getLog(ErmanFileServiceImpl.class);

    /** 任职信息中的默认头像 */
    private static final String HEADSCULPTURE = "images/pc/emotion/default_person_82_82.png";

    /**
     * Returns one map per loaded file, evaluated at the current date. The list comes from HashMap
     * values, so its order need not match ermanFileIds. Any exception while building or enriching
     * is logged and swallowed, and the maps built so far are still returned, possibly only partly
     * filled.
     */
    @Override
    public List<Map<String, Object>> listErmanFileInfos(List<Long> ermanFileIds) {
        LOGGER.info("getCardFields ermanFileIds {}", ermanFileIds);
        DynamicObject[] ermanDyList = ErmanFileRepository.listErmanfiles(ermanFileIds);
        // An empty repository result skips the whole block and returns this empty list.
        List<Map<String, Object>> resultList = new ArrayList<>(ermanDyList.length);

        if (!HRArrayUtils.isEmpty(ermanDyList)) {
            // 人员id数组
            Set<Long> personIds = new HashSet<>(ermanDyList.length);
            // Admin org id mapped to (file id to person id), filled by getOrgPersonMap and read by
            // getExtOrgRelationInfo to pick each file's charge persons.
            Map<Long, Map<Long, Long>> orgMaps = new HashMap<>(ermanDyList.length);

            // 人员id ermanId key value
            Multimap<Long, Long> multimap = ArrayListMultimap.create();
            // 组织关系id ermanId key value
            Map<Long, Long> depempIdMapping = new HashMap<>(ermanDyList.length);

            // File id to result map. It collects the results and is also the target every filler
            // writes into; a repeated file id replaces the earlier map.
            Map<Long, Map<String, Object>> ermanIdMap = new HashMap<>(ermanDyList.length);
            // One try covers both the loop and the fillers, so a failure in any remote call stops
            // every later filler but keeps the maps already built.
            try {
                for (DynamicObject ermanFileDy : ermanDyList) {
                    // 初始化，加载干部档案信息
                    Map<String, Object> ermanMap = setResultMap(ermanFileDy);
                    // The person id set drives the three remote lookups in getExtInfo, one call
                    // each for all persons.
                    personIds.add(ermanFileDy.getLong("person.id"));

                    Object adminOrgObj = ermanMap.get("adminorg_id");
                    // setBaseData writes adminorg_id only when the file has an admin org, so a
                    // file without one is grouped under org 0 here.
                    long adminorgId = adminOrgObj == null ? 0 : (Long) adminOrgObj;
                    getOrgPersonMap(orgMaps, ermanFileDy, adminorgId);
                    // A person can own several files; the multimap keeps every file id so
                    // person-level data is copied into each of them.
                    multimap.put(ermanFileDy.getLong("person.id"), ermanFileDy.getLong("id"));
                    // If two files share one depemp id, the later file replaces the earlier one
                    // here, and only that file then receives superiorinfo.
                    depempIdMapping.put(ermanFileDy.getLong("depemp.id"), ermanFileDy.getLong("id"));

                    ermanIdMap.put(ermanFileDy.getLong("id"), ermanMap);
                }

                LOGGER.info("getCardFields idMapping {}", multimap);
                LOGGER.info("getCardFields depempIdMapping {}", depempIdMapping);

                // 填充联系方式、证件类型、工作地
                getExtInfo(personIds, multimap, ermanIdMap);
                // 填充直接上级数组
                getExtDepempInfo(depempIdMapping, ermanIdMap, new Date());
                // 填充任组织关系分派信息、管理职务/职责分派信息
                getExtOrgRelationInfo(orgMaps, ermanIdMap, new Date());

            } catch (Exception ex) {
                // The failure is only logged; callers get no sign of it other than missing keys in
                // the maps.
                LOGGER.error("listErmanFileInfos getfileds", ex);
            }

            // The list is replaced only when at least one map was built; otherwise the empty list
            // from above is returned.
            if (!ermanIdMap.isEmpty()) {
                resultList = new ArrayList<>(ermanIdMap.values());
            }
        }

        return resultList;
    }

    /**
     * Loads only id, depemp.adminorg, depemp.id and person.id for the given ids from the form
     * named by billFormId, keeping records whose initstatus is "2". An empty form id returns an
     * empty array without any query.
     */
    public DynamicObject[] listErmanDepempfiles(final List<Long> ermanFileIds, String billFormId) {
        QFilter qf = new QFilter("id", "in", ermanFileIds);
        QFilter initFilter = new QFilter("initstatus", "=", "2");
        String dynamicPropString = "id,depemp.adminorg,depemp.id,person.id";
        if (HRStringUtils.isEmpty(billFormId)) {
            return new DynamicObject[0];
        }
        return new HRBaseServiceHelper(billFormId).queryOriginalArray(dynamicPropString, new QFilter[] {qf, initFilter});
    }

    /**
     * Lighter variant of listErmanFileInfos: each map holds only id and person_id, plus
     * superiorinfo and chargeinfo computed for the caller's date rather than the current time.
     * Exceptions are logged and swallowed in the same way, and an empty form id yields an empty
     * list.
     */
    @Override
    public List<Map<String, Object>> listErmanFileRelationInfos(List<Long> ermanFileIds, String billFormId, Date date) {
        LOGGER.info("listErmanFileRelationInfos ermanFileIds {}", ermanFileIds);
        DynamicObject[] ermanDyList = listErmanDepempfiles(ermanFileIds, billFormId);
        List<Map<String, Object>> resultList = new ArrayList<>(ermanDyList.length);

        if (!HRArrayUtils.isEmpty(ermanDyList)) {
            // 组织关系id ermanId key value
            Map<Long, Long> depempIdMapping = new HashMap<>(ermanDyList.length);
            Map<Long, Map<Long, Long>> orgMaps = new HashMap<>(ermanDyList.length);

            Map<Long, Map<String, Object>> ermanIdMap = new HashMap<>(ermanDyList.length);
            try {
                for (DynamicObject ermanFileDy : ermanDyList) {
                    // 初始化，加载干部档案信息
                    Map<String, Object> ermanMap = new HashMap<>();
                    ermanMap.put("id", ermanFileDy.getLong("id"));
                    ermanMap.put("person_id", ermanFileDy.getLong("person.id"));
                    // The org id comes straight from the relation record, not from a result map,
                    // so the 0 fallback of the full variant is not applied here.
                    long adminOrgId = ermanFileDy.getLong("depemp.adminorg");
                    getOrgPersonMap(orgMaps, ermanFileDy, adminOrgId);

                    // As in the full variant, a shared depemp id keeps only the last file id.
                    depempIdMapping.put(ermanFileDy.getLong("depemp.id"), ermanFileDy.getLong("id"));

                    ermanIdMap.put(ermanFileDy.getLong("id"), ermanMap);
                }

                // 填充直接上级数组
                getExtDepempInfo(depempIdMapping, ermanIdMap, date);
                // 填充任组织关系分派信息、管理职务/职责分派信息
                getExtOrgRelationInfo(orgMaps, ermanIdMap, date);
            } catch (Exception ex) {
                LOGGER.error("listErmanFileRelationInfos getfileds", ex);
            }

            if (!ermanIdMap.isEmpty()) {
                resultList = new ArrayList<>(ermanIdMap.values());
            }
        }

        return resultList;
    }

    /**
     * Get-or-create for the org's inner map, then records file id to person id in it. Example:
     * file 11 (person 7) and file 12 (person 8), both in org 100, give {100: {11: 7, 12: 8}}.
     */
    private void getOrgPersonMap(Map<Long, Map<Long, Long>> orgMaps, DynamicObject ermanFileDy, long adminOrgId) {
        Map<Long, Long> ermanPersonMapping = orgMaps.get(adminOrgId);
        if (ermanPersonMapping == null) {
            ermanPersonMapping = new HashMap<>();
        }
        ermanPersonMapping.put(ermanFileDy.getLong("id"), ermanFileDy.getLong("person.id"));
        orgMaps.put(adminOrgId, ermanPersonMapping);
    }

    /**
     * Each import row is read by the keys number, adminorg, position, stdposition and job. Number
     * and adminorg are always added, even when null or empty, while the optional three are added
     * only when non-empty, so an empty optional set reaches the repository when no row gives that
     * value.
     */
    @Override
    public DynamicObject[] getErmanFileIdByEmporgRel(List<Map<String, Object>> importList) {
        //******参数非空校验******//
        // 员工编号（必填）、归属组织（必填）、任职岗位（非必填）、任职标准岗位（非必填）、任职职务（非必填）
        Set<String> numberSet = new HashSet<>(importList.size());
        // Sets remove duplicate numbers across rows before the repository query.
        Set<String> positionNumberSet = new HashSet<>(importList.size());
        Set<String> stdPositionNumbersSet = new HashSet<>(importList.size());
        Set<String> jobNumberSet = new HashSet<>(importList.size());
        Set<String> orgNumberSet = new HashSet<>(importList.size());
        for (Map<String, Object> param : importList) {
            numberSet.add((String) param.get("number"));
            String positionNumber  = (String) param.get("position");
            String stdPositionNumber = (String) param.get("stdposition");
            String jobNumber = (String) param.get("job");
            if (!HRStringUtils.isEmpty(positionNumber)) {
                positionNumberSet.add(positionNumber);
            }
            if (!HRStringUtils.isEmpty(stdPositionNumber)) {
                stdPositionNumbersSet.add(stdPositionNumber);
            }
            if (!HRStringUtils.isEmpty(jobNumber)) {
                jobNumberSet.add(jobNumber);
            }
            orgNumberSet.add((String) param.get("adminorg"));
        }
        // Every row adds to both numberSet and orgNumberSet, so this exception is thrown only when
        // importList is empty.
        if (numberSet.isEmpty() || orgNumberSet.isEmpty()) {
            throw new KDBizException(" param error.");
        }
        return ErmanFileRepository.getErmanFileIdByEmporgRel(numberSet, orgNumberSet, positionNumberSet, stdPositionNumbersSet, jobNumberSet);
    }

    /**
     * Same row parsing and check as getErmanFileIdByEmporgRel; only the repository query it calls
     * differs.
     */
    @Override
    public DynamicObject[] getAllErmanFileIdByEmporgRel(List<Map<String, Object>> importList) {
        Set<String> numberSet = new HashSet<>(importList.size());
        Set<String> positionNumberSet = new HashSet<>(importList.size());
        Set<String> stdPositionNumbersSet = new HashSet<>(importList.size());
        Set<String> jobNumberSet = new HashSet<>(importList.size());
        Set<String> orgNumberSet = new HashSet<>(importList.size());
        for (Map<String, Object> param : importList) {
            numberSet.add((String) param.get("number"));
            String positionNumber  = (String) param.get("position");
            String stdPositionNumber = (String) param.get("stdposition");
            String jobNumber = (String) param.get("job");
            if (!HRStringUtils.isEmpty(positionNumber)) {
                positionNumberSet.add(positionNumber);
            }
            if (!HRStringUtils.isEmpty(stdPositionNumber)) {
                stdPositionNumbersSet.add(stdPositionNumber);
            }
            if (!HRStringUtils.isEmpty(jobNumber)) {
                jobNumberSet.add(jobNumber);
            }
            orgNumberSet.add((String) param.get("adminorg"));
        }
        if (numberSet.isEmpty() || orgNumberSet.isEmpty()) {
            throw new KDBizException(" param error.");
        }
        return ErmanFileRepository.getAllErmanFileIdByEmporgRel(numberSet, orgNumberSet, positionNumberSet, stdPositionNumbersSet, jobNumberSet);

    }

    @Override
    public Map<String, Object> hisVersionChange(Map<Long, Map<String, Object>> fileList) {
        return null;
    }

    private boolean validateFile(List<Map<String, Object>> errorMsg, Map<String, Object> oldFile, DynamicObject newFile, Long boId) {
        boolean flag = true;
        if (newFile == null) {
            Map<String, Object> msg = new HashMap<>();
            msg.put("id", boId);
            msg.put("errMsg", ResManager.loadKDString("系统中不存在此档案ID", "ErmanFileServiceImpl_0", "hr-hspm-business", new Object[0]));
            errorMsg.add(msg);
            flag = false;
        }
        return flag;
    }

    private void wrapResult(Map<String, Object> result, List<Map<String, Object>> errorMsg) {
        List<Map<String, Object>> errorDatas;
        Object errInfos = result.get("errInfos");
        if (errInfos != null) {
            errorDatas = (List<Map<String, Object>>)((Map<String, Object>)((List<Map<String, Object>>) errInfos).get(0)).get("errorDatas");
        } else {
            errorDatas = new ArrayList<>();
        }
        if (!CollectionUtils.isEmpty(errorMsg)) {
            result.put("success", false);
            result.put("message", "fail");
            errorDatas.addAll(errorMsg);
        }
        result.put("errInfos", errorDatas);

    }

    /**
     * 填充：联系方式、证件类型、工作地
     *
     * @param personIds
     * @param idMapping
     * @param ermanIdMap
     */
    private void getExtInfo(Set<Long> personIds, Multimap<Long, Long> idMapping, Map<Long, Map<String, Object>> ermanIdMap) {
        // With no persons none of the three remote calls is made, and the maps keep no contact,
        // credential or location keys.
        if (!personIds.isEmpty()) {
            // 填充联系方式
            List<Map<String, Object>> percontactList =
                (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService", "listBatchPersonAttachs",
                    new Object[] {new ArrayList<>(personIds), null, "hrpi_percontact"});
            // A null or empty service result just leaves phone and peremail unset.
            if (null != percontactList && percontactList.size() > 0) {
                LOGGER.info("getCardFields percontactList {}", percontactList.size());
                for (Map<String, Object> perContract : percontactList) {
                    // The unboxing cast fails on a missing person_id; the exception reaches the
                    // try in listErmanFileInfos and ends the enrichment.
                    long personId = (Long) perContract.get("person_id");
                    // A multimap get for an unknown person returns an empty collection, not null,
                    // so forEach does nothing in that case.
                    Collection<Long> ermanIds = idMapping.get(personId);
                    ermanIds.forEach(id -> {
                        // Ids in the multimap were added in the same loop as ermanIdMap entries,
                        // so this lookup finds a map for each of them.
                        Map<String, Object> tmpMapInfo = ermanIdMap.get(id);
                        tmpMapInfo.put("phone", perContract.get("phone"));
                        tmpMapInfo.put("peremail", perContract.get("peremail"));
                    });
                }
            }

            // 填充证件类型 身份证
            QFilter creQFilter = new QFilter("ismajor", "=", "1");

            // Only credential records with ismajor = 1 are requested. If a person still has
            // several, each one overwrites the previous, and the last processed wins.
            List<Map<String, Object>> percreList =
                (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService", "listBatchPersonAttachs",
                    new Object[] {new ArrayList<>(personIds), creQFilter, "hrpi_percre"});
            if (null != percreList && percreList.size() > 0) {
                LOGGER.info("getCardFields percreList {}", percreList.size());
                for (Map<String, Object> percre : percreList) {
                    long personId = (Long) percre.get("person_id");
                    Collection<Long> ermanIds = idMapping.get(personId);
                    ermanIds.forEach(id -> {
                        Map<String, Object> tmpMapInfo = ermanIdMap.get(id);
                        tmpMapInfo.put("credentialstype", percre.get("credentialstype"));
                        tmpMapInfo.put("credentialstype_id", percre.get("credentialstype_id"));
                        tmpMapInfo.put("identitynumber", percre.get("number"));
                    });
                }
            }

            // 填充工作地
            List<Map<String, Object>> locationList = (List<Map<String, Object>>)HRMServiceHelper.invokeHRMPService(
                    "hrpi", "IHRPIEmployeeService", "listBatchEmployeeByPerson", new Object[] {new ArrayList<>(personIds),
                            null, "hrpi_baselocation"});
            // The stored baselocation value is the location record's id, not a name.
            if (null != locationList && locationList.size() > 0) {
                for (Map<String, Object> location : locationList) {
                    long personId = (Long) location.get("person_id");
                    Collection<Long> ermanIds = idMapping.get(personId);
                    ermanIds.forEach(id -> {
                        Map<String, Object> tmpMapInfo = ermanIdMap.get(id);
                        tmpMapInfo.put("baselocation", location.get("id"));
                    });
                }
            }
        }
    }

    /**
     * 获取组织关系上级数组
     *
     * @param depempIdMapping
     * @param ermanIdMap
     */
    private void getExtDepempInfo(Map<Long, Long> depempIdMapping, Map<Long, Map<String, Object>> ermanIdMap, Date date) {
        // Service result is keyed by depemp id, giving the direct superiors valid at date for each
        // requested relation.
        Map<Long, List<Map<String, Object>>> superiorInfo = (Map<Long, List<Map<String, Object>>>)HRMServiceHelper.invokeHRMPService(
                "hrpi", "IHRPIWorkRoleService", "getDirectSuperiorByDepempId", new Object[]{new ArrayList<>(depempIdMapping.keySet()),
                        date});
        if (!superiorInfo.isEmpty()) {
            for (Map.Entry<Long, List<Map<String, Object>>> superior : superiorInfo.entrySet()) {
                Long depempId = superior.getKey();
                // The depemp key maps back to the one file id kept for it in depempIdMapping.
                Long ermanId = depempIdMapping.get(depempId);
                // 根据人员去重
                List<Map<String, Object>> value = superior.getValue();
                List<Map<String, Object>> tmpList = new ArrayList<>(value.size());
                // Superiors are deduplicated by person id, keeping the first entry. Example:
                // entries for persons 5, 5 and 9 give two maps, for 5 and 9.
                Set<Long> superiorPersonSet = new HashSet<>(value.size());
                value.forEach(sup -> {
                    Long personId = (Long) sup.get("person.id");
                    if (superiorPersonSet.add(personId)) {
                        Map<String, Object> simpleMap = new HashMap<>();
                        // Each kept entry is reduced to display fields; the id is the superior's
                        // person id, not the depemp id.
                        simpleMap.put("id", personId);
                        simpleMap.put("name", sup.get("superior.name"));
                        simpleMap.put("number", sup.get("superior.number"));
                        simpleMap.put("headsculpture", sup.get("superior.headsculpture"));
                        simpleMap.put("postype", sup.get("postype"));
                        simpleMap.put("position", sup.get("position"));
                        simpleMap.put("adminorg.name", sup.get("superioradminorg.name"));
                        simpleMap.put("depemp", sup.get("depemp.id"));
                        tmpList.add(simpleMap);
                    }
                });

                // The deduplicated list replaces any earlier superiorinfo on this file's map.
                Map<String, Object> tmpMapInfo = ermanIdMap.get(ermanId);
                tmpMapInfo.put("superiorinfo", tmpList);
            }
        }
    }

    private void putValues(List<Map<String, Object>> list, Multimap<Long, Long> idMapping, String ermanKey, String mapkey,
        Map<Long, Map<String, Object>> ermanIdMap) {
    }

    /**
     * 填充组织负责人信息
     *
     * @param orgMaps
     * @param ermanIdMap
     * @param date
     */
    private void getExtOrgRelationInfo(Map<Long, Map<Long, Long>> orgMaps, Map<Long, Map<String, Object>> ermanIdMap, Date date) {
        // Nothing is requested when no file was indexed by org.
        if (!orgMaps.isEmpty()) {
            LOGGER.info("getExtOrgRelationInfo IHRPIChargeService orgMaps:{}", orgMaps.keySet());
            // The stopwatch times only the remote charge query, which is logged in milliseconds.
            StopWatch stopWatch = new StopWatch();
            stopWatch.start();
            // Result is keyed by org id; besides the requested orgs it may hold their parent orgs,
            // which are read below through parentorg.
            Map<Long, List<Map<String, Object>>> result =
                (Map<Long, List<Map<String, Object>>>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIChargeService",
                    "queryChargeWithParentByOrgId", new Object[] {new ArrayList<>(orgMaps.keySet()), date});
            stopWatch.stop();
            LOGGER.info("queryChargeWithParentByOrgId#execute_end time is: {} ms.", stopWatch.getTime());
            LOGGER.info("getExtOrgRelationInfo IHRPIChargeService queryChargeWithParentByOrgId:{}", result.size());
            LOGGER.info("getExtOrgRelationInfo IHRPIChargeService queryChargeWithParentByOrgId:{}", result.toString());

            for (Map.Entry<Long, List<Map<String, Object>>> entry : result.entrySet()) {
                Long orgId = entry.getKey();
                List<Map<String, Object>> entryValue = entry.getValue();
                // Orgs with a null list are skipped, so their files get no chargeinfo from this
                // entry.
                if (entryValue == null) {
                    continue;
                }
                // Only charge entries carrying both person and adminorg count as charge persons
                // for this org.
                List<Map<String, Object>> currentCollect =
                    entryValue.stream().filter(map -> map.containsKey("person") && map.containsKey("adminorg")).collect(Collectors.toList());
                if (currentCollect == null || currentCollect.size() == 0) {
                    LOGGER.info("getExtOrgRelationInfo queryChargeWithParentByOrgId currentCollect is null,orgId:{}", orgId);
                    continue;
                }

                // Copies person into id on every raw entry; the filtered list holds the same map
                // objects, so chargeinfo entries expose the person as id.
                for (Map<String, Object> map : entryValue) {
                    map.put("id", map.get("person"));
                }

                // Person ids of this org's charge persons, used to tell whether a file's own
                // person is in charge.
                Set<Long> person = currentCollect.stream().map(map -> (Long) map.get("person")).collect(Collectors.toSet());
                List<Map<String, Object>> chargeResultList = new ArrayList<>();
                // Result keys with no files, such as parent orgs returned only for lookup, have no
                // entry in orgMaps and are skipped.
                Map<Long, Long> ermanPersonMap = orgMaps.get(orgId);
                if (ermanPersonMap == null) {
                    continue;
                }
                Iterator<Map.Entry<Long, Long>> iterator = ermanPersonMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Long, Long> ermanfile = iterator.next();
                    Map<String, Object> tmpMapInfo = ermanIdMap.get(ermanfile.getKey());
                    Long ermanfileValue = ermanfile.getValue();
                    // When the file's person is a charge person of its own org, the parent org's
                    // charge list is used instead of the org's own.
                    if (person.contains(ermanfileValue)) {
                        LOGGER.info("getExtOrgRelationInfo contains currentPersonId :{}", ermanfileValue);
                        // The parent org id is read from the first raw entry, not from the
                        // filtered list. Example: org 100 with charge person 7 and parentorg 50
                        // gives file 11 of person 7 the list of org 50, while file 12 of person 8
                        // gets org 100's filtered list.
                        Long parentOrg = (Long) entryValue.get(0).get("parentorg");
                        // 本人即为负责人时，取上级组织的负责人
                        if (parentOrg != null && result.get(parentOrg) != null) {
                            // The parent's list is taken as returned, without the person and
                            // adminorg filter applied to the org's own list.
                            chargeResultList = result.get(parentOrg);
                            LOGGER.info("getExtOrgRelationInfo exist currentParentOrgId ,resultSize:{},{}", parentOrg, chargeResultList);
                        }
                    } else {
                        chargeResultList = currentCollect;
                        LOGGER.info("getExtOrgRelationInfo not contains currentPersonId personId,ermanId,resultSize:{},{},{}",
                            ermanfile.getValue(), ermanfile.getKey(), chargeResultList.size());
                    }
                    tmpMapInfo.put("chargeinfo", chargeResultList);
                }

            }
        }
    }

    /**
     * 设置返回数据
     *
     * @param ermanFileDy
     * @return
     */
    private Map<String, Object> setResultMap(final DynamicObject ermanFileDy) {
        // Flattens one file record into a map. setBaseData writes a reference under key,
        // key_number and key_id, so a missing reference leaves all three keys absent rather than
        // null.
        Map<String, Object> map = new HashMap<>(16);
        map.put("id", ermanFileDy.getLong("id"));
        map.put("name", ermanFileDy.getString("name"));
        map.put("number", ermanFileDy.getString("number"));
        // 头像 路径
        String headPicture = ermanFileDy.getString("person.headsculpture");
        // An empty head picture path falls back to the default avatar image path.
        map.put("headsculpture", HRStringUtils.isEmpty(headPicture) ? HEADSCULPTURE : headPicture);

        // 工龄
        map.put("entservicelen", ermanFileDy.getBigDecimal("pernontsprop.entservicelen"));
        // 性别
        setBaseData("gender", ermanFileDy.getDynamicObject("pernontsprop.gender"), map);
        // 国籍
        setBaseData("nationality", ermanFileDy.getDynamicObject("pernontsprop.nationality"), map);
        // 用工类别
        setBaseData("laborrelstatus", ermanFileDy.getDynamicObject("empentrel.laborrelstatus"), map);
        // 劳动关系
        setBaseData("laborreltype", ermanFileDy.getDynamicObject("empentrel.laborreltype"), map);
        // 工作公司
        setBaseData("enterprise", ermanFileDy.getDynamicObject("empentrel.enterprise"), map);
        // 开始日期
        map.put("startdate", ermanFileDy.getDate("empentrel.startdate"));
        // 结束时间
        map.put("enddate", ermanFileDy.getDate("empentrel.enddate"));
        // 干部开始时间
        map.put("filestartdate", ermanFileDy.getDate("startdate"));
        // 干部结束时间
        map.put("fileenddate", ermanFileDy.getDate("enddate"));
        // 所属组织
        setBaseData("adminorg", ermanFileDy.getDynamicObject("empposrel.adminorg"), map);
        // 任职岗位
        setBaseData("position", ermanFileDy.getDynamicObject("empposrel.position"), map);
        // 任职标准岗位
        setBaseData("stdposition", ermanFileDy.getDynamicObject("empposrel.stdposition"), map);
        // 到职岗位
        map.put("darkposition_id", ermanFileDy.getLong("empposrel.darkposition.id"));
        // 任职职务
        setBaseData("job", ermanFileDy.getDynamicObject("empposrel.job"), map);
        // 是否主任职
        map.put("isprimary", ermanFileDy.getBoolean("empposrel.isprimary"));
        // 岗位分类
        setBaseData("posstatus", ermanFileDy.getDynamicObject("empposrel.posstatus"), map);
        // 岗位序列
        setBaseData("postype", ermanFileDy.getDynamicObject("empposrel.postype"), map);
        // 工作地
        setBaseData("location", ermanFileDy.getDynamicObject("empposrel.workplace"), map);
        // 公司
        setBaseData("company", ermanFileDy.getDynamicObject("empposrel.company"), map);
        // 职务管理范围
        setBaseData("managingscope", ermanFileDy.getDynamicObject("cmpemp.managingscope"), map);
        // 任职类型、所任岗位
        getPostionType(ermanFileDy.getString("empposrel.apositiontype"), map);
        // 工作地国家（根据工作地反查到国家字段，如果反查失败就不展示）
        getLocationCountry(ermanFileDy.getDynamicObject("empposrel.workplace"), map);

        // 组织
        setBaseData("org", ermanFileDy.getDynamicObject("org"), map);
        // 兼职所属组织
        setBaseData("affiliateadminorg", ermanFileDy.getDynamicObject("affiliateadminorg"), map);
        // 岗位族
        setBaseData("empgroup", ermanFileDy.getDynamicObject("empgroup"), map);
        // 管理类型
        map.put("ismanaged", ermanFileDy.getBoolean("ismanaged"));
        // 子属类别
        setBaseData("dependency", ermanFileDy.getDynamicObject("dependency"), map);
        // 子属类型
        setBaseData("dependencytype", ermanFileDy.getDynamicObject("dependencytype"), map);
        // 档案类型
        setBaseData("filetype", ermanFileDy.getDynamicObject("filetype"), map);
        // 业务状态
        map.put("businessstatus", ermanFileDy.getString("businessstatus"));
        // 人员 id
        map.put("person_id", ermanFileDy.getLong("person.id"));
        // 组织关系 id
        map.put("depemp_id", ermanFileDy.getLong("depemp.id"));
        // 任职经历 id
        map.put("cmpemp_id", ermanFileDy.getLong("cmpemp.id"));
        // 员工 id
        map.put("employee_id", ermanFileDy.getLong("employee.id"));
        return map;
    }

    /**
     * 设置任职类型及所任岗位描述
     *
     * @param positionType
     * @param map
     */
    private void getPostionType(String positionType, Map<String, Object> map) {
        // The description reuses names written by setBaseData earlier in setResultMap, so this
        // must run after position, stdposition and job are set. Type "1" gives the position name,
        // "0" the standard position name, "2" the job name; any other value, including null, gives
        // an empty string. A chosen name that was never set yields null.
        String positionDesc = "";
        if ("1".equals(positionType)) {
            positionDesc = (String) map.get("position");
        }

        if ("0".equals(positionType)) {
            positionDesc = (String) map.get("stdposition");
        }

        if ("2".equals(positionType)) {
            positionDesc = (String) map.get("job");
        }
        // The raw type code is stored alongside its description.
        map.put("apositiontype", positionType);
        map.put("apositiontypedesc", positionDesc);
    }

    /**
     * Looks up the workplace's country through the cached workplace data; with no workplace or no
     * cached entry, no location_country keys are written.
     */
    private void getLocationCountry(DynamicObject workPlaceDy, Map<String, Object> map) {
        if (null != workPlaceDy) {
            long workPlaceId = workPlaceDy.getLong("id");
            // Filtering on the single workplace id means at most one entry is expected, and only
            // the first value is read.
            QFilter qf = new QFilter("id", "=", workPlaceId);
            Map<Object, DynamicObject> entityCfMap =
                    BusinessDataServiceHelper.loadFromCache("hbss_workplace", "country.id,country.name,country.number", new QFilter[]{qf});
            if (!CollectionUtils.isEmpty(entityCfMap)) {
                // The country name is stored in the current locale's value.
                map.put("location_country",
                        entityCfMap.values().stream().findFirst().get().getLocaleString("country.name").getLocaleValue());
                map.put("location_country_id", entityCfMap.values().stream().findFirst().get().get("country.id"));
                map.put("location_country_number", entityCfMap.values().stream().findFirst().get().get("country.number"));
            }
        }
    }
    /**
     * 设置基础资料
     *
     * @param mapKey
     * @param baseData
     * @param map
     */
    private void setBaseData(String mapKey, DynamicObject baseData, Map<String, Object> map) {
        // A null reference writes nothing, so lookups of its keys return null later.
        if (null != baseData) {
            DataEntityPropertyCollection properties = baseData.getDataEntityType().getProperties();
            // Name and number are written only when the entity type defines those properties; the
            // id is written whenever the reference exists.
            if (null != properties.get("name")) {
                Object name = baseData.get("name");
                if (name instanceof ILocaleString) {
                    String localeValue = ((ILocaleString)name).getLocaleValue();
                    // An empty current-locale name falls back to the zh_CN value.
                    if (HRStringUtils.isEmpty(localeValue)) {
                        localeValue = ((ILocaleString)name).getLocaleValue_zh_CN();
                    }
                    map.put(mapKey, localeValue);
                } else {
                    // A name that is not localized is stored as a plain string.
                    map.put(mapKey, baseData.getString("name"));
                }
            }
            if (null != properties.get("number")) {
                map.put(mapKey + "_number", baseData.getString("number"));
            }
            map.put(mapKey + "_id", baseData.getLong("id"));
        }
    }
}
