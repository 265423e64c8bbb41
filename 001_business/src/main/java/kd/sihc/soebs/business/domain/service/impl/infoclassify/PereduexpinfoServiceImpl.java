/*
 * Reads and writes a person's education-experience records: each is a main record plus certificate
 * records keyed by certificate type, and the highest-degree flag on the person's other records is
 * adjusted whenever one record claims or gives it up. Queries go to the shared
 * PereduexpinfoRepository. Inserts, updates, imports and deletes build collections keyed by entity
 * form key, hand them to attacheHandlerService, and wrap its result map in
 * HrpiServiceOperateResult. Change messages are created through HpfsChgexternalrecordQueueHelper
 * only after a successful write. Certificate deletes run after the main write so that their
 * messages merge with it, and certificate fields travel on the main data package under names
 * suffixed with the certificate type ID.
 */
package kd.sihc.soebs.business.domain.service.impl.infoclassify;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.BasedataHelper;
import kd.sdk.hr.hspm.business.helper.HpfsChgexternalrecordQueueHelper;
import kd.sdk.hr.hspm.common.dto.HpfsChgexternalrecordQueueDto;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.enums.PereduexpcerttypeFieldEnum;
import kd.sdk.hr.hspm.common.enums.PereduexpinfoFieldEnum;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;
import kd.sihc.soebs.business.domain.repository.infoclassify.PereduexpinfoRepository;
import kd.sihc.soebs.business.domain.service.infoclassify.IPereduexpinfoService;

import org.apache.commons.lang.time.StopWatch;

/**
 * 教育经历服务实现类
 *
 */
public class PereduexpinfoServiceImpl implements IPereduexpinfoService {

    private final static Log LOGGER = LogFactory.getLog(PereduexpinfoServiceImpl.class);

    /**
     * Repository singleton fetched once in the constructor; all data reads and payload building in
     * this class go through it.
     */
    private final PereduexpinfoRepository pereduexpinfoRepository;
    /**
     * These two constants supply the form keys that name the main education-experience entity and
     * its certificate entity in the save and delete parameter maps and in the change messages.
     */
    private final PereduexpinfoFieldEnum hrpiPereduexpEnum = PereduexpinfoFieldEnum.HRPI_PEREDUEXP;
    private final PereduexpinfoFieldEnum hrpiPereduexpcertEnum = PereduexpinfoFieldEnum.HRPI_PEREDUEXPCERT;

    public PereduexpinfoServiceImpl() {
        super();
        this.pereduexpinfoRepository = PereduexpinfoRepository.getInstance();
    }

    /**
     * 根据教育经历ID获取教育经历
     *
     * @param pereduexpinfoId 教育经历ID
     * @return 返回值
     */
    @Override
    public DynamicObject getPereduexpinfo(final Long pereduexpinfoId) {
        // Delegates straight to the repository and reads no certificate records;
        // getPereduexpinfoAndSetValue adds those.
        return pereduexpinfoRepository.getPereduexp(pereduexpinfoId, "");
    }

    /**
     * 根据教育经历ID获取教育经历，并赋值到目标数据包中
     *
     * @param pereduexpinfoId 人员信息“教育经历”ID
     * @param dataEntity      目标数据包
     */
    @Override
    public void getPereduexpinfoAndSetValue(final Long pereduexpinfoId, final DynamicObject dataEntity) {
        DynamicObject pereduexpDy = pereduexpinfoRepository.getPereduexp(pereduexpinfoId, "");
        // The main record's values are copied first so that the certificate fields written below
        // land on the same package.
        HRDynamicObjectUtils.copy(pereduexpDy, dataEntity);
        Map<Long, DynamicObject> pereduexpcertDyMap = queryMapPereduexpcert(pereduexpinfoId);
        if (!pereduexpcertDyMap.isEmpty()) {
            for (Map.Entry<Long, DynamicObject> entry : pereduexpcertDyMap.entrySet()) {
                Long certtypeId = entry.getKey();
                DynamicObject pereduexpcertDy = entry.getValue();
                // Each certificate type supplies its own comma-separated property list, and every
                // property is flattened into the main package as property_certtypeId; for example
                // property p of certificate type 7 is stored under p_7.
                // getInvokeSaveOrUpdateParamMap reads the same suffix scheme back through keys
                // such as operatetype_7.
                for (String prop : PereduexpcerttypeFieldEnum.getSelectProperties(certtypeId).split(",")) {
                    dataEntity.set(String.join("_", prop, String.valueOf(certtypeId)), pereduexpcertDy.get(prop));
                }
            }
        }
    }

    /**
     * 批量获取教育经历ID查询 最高学历字段
     *
     * @param pkIdList 教育经历ID
     * @return 教育经历信息“是否最高学历” 返回值
     */
    @Override
    public DynamicObject[] queryIshighestdegreeByPkIdList(final List<Long> pkIdList) {
        return pereduexpinfoRepository.queryIshighestdegreeByPkIdList(pkIdList);
    }

    /**
     * 根据pereduexpId获取pereduexpcert
     *
     * @param pereduexpId 教育经历ID
     * @return 返回值
     */
    @Override
    public DynamicObject[] queryPereduexpcert(final Long pereduexpId) {
        return pereduexpinfoRepository.queryPereduexpcertByPereduexpId(pereduexpId);
    }

    /**
     * 根据pereduexpId列表获取pereduexpcert
     *
     * @param pereduexpIdList 教育经历ID列表
     * @return List<Long> List<pereduexpcertId>返回值
     */
    @Override
    public List<Long> queryPereduexpcertId(final List<Long> pereduexpIdList) {
        // Only the id property is requested for the certificate rows.
        DynamicObject[] pereduexpcertIdDyArr =
                pereduexpinfoRepository.queryPereduexpcertByPereduexpIdList(pereduexpIdList, "id");
        List<Long> pereduexpcertIdList = new ArrayList<>();
        // With no certificate rows the fresh empty list is returned instead of streaming.
        if (pereduexpcertIdDyArr.length > 0) {
            pereduexpcertIdList =
                    Arrays.stream(pereduexpcertIdDyArr)
                            .map(dynamicObject -> dynamicObject.getLong("id"))
                            .collect(Collectors.toList());
        }
        return pereduexpcertIdList;
    }

    /**
     * 根据pereduexpId获取pereduexpcert
     *
     * @param pereduexpId 教育经历ID
     * @return Map<Long, DynamicObject> Map<证书类型ID, pereduexpcert>
     */
    @Override
    public Map<Long, DynamicObject> queryMapPereduexpcert(final Long pereduexpId) {
        DynamicObject[] pereduexpcertDyArr = pereduexpinfoRepository.queryPereduexpcertByPereduexpId(pereduexpId);
        if (pereduexpcertDyArr.length == 0) {
            return new HashMap<>(16);
        }
        // Keyed by certificate type ID; if two rows share a type, the merge function keeps the one
        // that came first in the repository array and drops the later ones.
        return Arrays.stream(pereduexpcertDyArr).collect(
                Collectors.toMap(pereduexpcertDy -> pereduexpcertDy.getLong("certtype.id"), pereduexpcertDy -> pereduexpcertDy, (k1, k2) -> k1)
        );
    }

    /**
     * 教育经历业务信息 模板 证书类型ID
     *
     * @return 返回值
     */
    @Override
    public List<Long> queryCerttype() {
        return pereduexpinfoRepository.queryCerttype();
    }

    /**
     * 教育经历业务信息 模板 证书信息
     *
     * @return 返回值
     */
    @Override
    public DynamicObject[] queryAllCerttype() {
        return pereduexpinfoRepository.queryAllCerttype();
    }

    /**
     * 将pereduexpinfo主表覆盖certtypeId证书
     *
     * @param dataEntity 数据包
     * @param certtypeId certtypeId
     * @return 返回值
     */
    @Override
    public DynamicObject coverPereduexpinfoToPereduexpcert(final DynamicObject dataEntity, final Long certtypeId) {
        return pereduexpinfoRepository.coverPereduexpinfoToPereduexpcert(dataEntity, certtypeId);
    }

    /**
     * 根据pereduexpId与certtypeId获取pereduexpcert
     *
     * @param pkId       教育经历ID
     * @param certtypeId 证书类型
     * @return 返回值
     */
    @Override
    public DynamicObject getPereduexpcertIdByPereduexpIdAndCerttypeId(final Long pkId, final long certtypeId) {
        // Requests only the id property, the same lookup that the delete path in
        // getInvokeSaveOrUpdateParamMap uses.
        return pereduexpinfoRepository.getPereduexpcertByPereduexpIdAndCerttypeId(pkId, certtypeId, "id");
    }

    /**
     * 教育经历数据新增
     *
     * @param dataEntity 数据包
     */
    @Override
    public HrpiServiceOperateResult insertPereduexpinfo(final DynamicObject dataEntity) {

        // Order matters here: the ID is set first, then the highest-degree pass may change
        // ishighestdegree on dataEntity, and only afterwards are the main and certificate save
        // payloads built from dataEntity.
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
        //设置数据包ID
        dataEntity.set("id", ORM.create().genLongId(hrpiPereduexpcertEnum.getFormKey()));
        //获取更新教育经历是否最高学历DY集合
        List<DynamicObject> updateDyList = insertPereduexpIshighestdegree(dataEntity);
        // The main-entity entry combines the new record's save payload with the existing records
        // whose highest-degree flag was just cleared, so both are written in one call.
        paramMap.put(hrpiPereduexpEnum.getFormKey(), pereduexpinfoRepository.getBatchInvokeUpdateByPereduexp(updateDyList, pereduexpinfoRepository.getInvokeSaveByPereduexp(dataEntity)));

        // 组装教育经历证书 DynamicObjectCollection
        DynamicObjectCollection pereduexpcertDyCollection = pereduexpinfoRepository.getInvokeSaveByPereduexpcert(dataEntity);
        // The certificate key is added only when some certificate payload exists, so a record
        // without certificates saves just the main entity.
        if (!pereduexpcertDyCollection.isEmpty()) {
            paramMap.put(hrpiPereduexpcertEnum.getFormKey(), pereduexpcertDyCollection);
        }

        // 调用SDK保存方法
        Map<String, Object> resultMap = attacheHandlerService.invokeSaveOrUpdate(paramMap);

        // 解析操作结果
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);

        //记录保存日志
        if (operateResult.isSuccess()) {
            // The first ID returned by the save replaces the pre-generated ID on dataEntity. The
            // change message is then sent for the person, using the same paramMap and certificate
            // collection that were saved.
            Long pkId = (Long) operateResult.getDataMapForIds().get(0);
            dataEntity.set("id", pkId);
            LOGGER.info(String.format(Locale.ROOT, "insertPereduexpinfo the id is %s.", pkId));
            long personId = dataEntity.getLong("person.id");
            HpfsChgexternalrecordQueueHelper.sendCustomerHisNonLineMsgBySavePereduexpinfo(personId, paramMap, pereduexpcertDyCollection, operateResult);
        }
        return operateResult;
    }

    /**
     * 新增获取主表是否最高学历需要更新的数据集合
     */
    private List<DynamicObject> insertPereduexpIshighestdegree(DynamicObject dataEntity) {
        // Decides which existing records must drop the highest-degree flag when dataEntity is
        // inserted. If the repository returns no records for the person, the new record is forced
        // to "1" and nothing else changes. Otherwise, only when dataEntity carries ishighestdegree
        // equal to "1", every returned record is reset to "0" after BasedataHelper.setInitData and
        // handed back for update. Example: two returned records and a new record flagged "1" yield
        // a list of two records flagged "0"; a new record flagged "0" yields an empty list.
        List<DynamicObject> updateDyList = new ArrayList<>();
        long personId = dataEntity.getLong("person.id");
        DynamicObject[] mainPereduexpDyArr = pereduexpinfoRepository.queryMainPereduexpByPersonId(personId);
        if (mainPereduexpDyArr.length == 0) {
            LOGGER.info("insertPereduexpIshighestdegree. the mainPereduexpDy is null");
            dataEntity.set("ishighestdegree", "1");
        } else if (PropertyHelper.existProperty(dataEntity, "ishighestdegree")) {
            String ishighestdegree = dataEntity.getString("ishighestdegree");
            if (HRStringUtils.equals(ishighestdegree, "1")) {
                //将最高学历更新为否
                Arrays.stream(mainPereduexpDyArr).forEach(mainPereduexpDy -> {
                    BasedataHelper.setInitData(mainPereduexpDy);
                    mainPereduexpDy.set("ishighestdegree", "0");
                });
                updateDyList.addAll(Arrays.asList(mainPereduexpDyArr));
            }
        }
        return updateDyList;
    }

    /**
     * 教育经历更新
     *
     * @param pkId            主键
     * @param dataEntity      数据包
     * @param checkChangedMap 变化项集合
     */
    @Override
    public HrpiServiceOperateResult updatePereduexpinfo(final Long pkId, final DynamicObject dataEntity, final Map<String, Boolean> checkChangedMap) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_pereduexpinfo");
        //附表删除id集合
        List<Long> removePereduexpcertIdList = new ArrayList<>();
        // Save payloads are assembled first, and the IDs of certificates to delete are collected
        // into removePereduexpcertIdList as a side effect.
        Map<String, DynamicObjectCollection> paramMap = getInvokeSaveOrUpdateParamMap(pkId, dataEntity, checkChangedMap, removePereduexpcertIdList);
        //修改记录集合
        Map<Long, HpfsChgexternalrecordQueueDto> hpfsChgexternalrecordQueueDtoMap = new HashMap<>(16);
        //保存返回成功
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(Boolean.TRUE, "");
        if (!paramMap.isEmpty()) {
            // 调用SDK保存方法
            Map<String, Object> resultMap = attacheHandlerService.invokeSaveOrUpdate(paramMap);

            // 解析操作结果
            operateResult = HrpiServiceOperateResult.build(resultMap);

            //记录更新日志
            if (operateResult.isSuccess()) {
                LOGGER.info(String.format(Locale.ROOT, "updatePereduexpinfo the id is %s.", pkId));
                long personId = dataEntity.getLong("person.id");
                HpfsChgexternalrecordQueueDto hpfsChgexternalrecordQueueDto = HpfsChgexternalrecordQueueHelper.createBatchHisNonLineInsertOrUpdateMsg(personId, paramMap, operateResult, infoClassifyEntityKeyDTO.getFormKey());
                // The map goes on to deletePereduexpcert or mergeRecordAndSend below, so
                // certificate delete messages can be merged with this save message before sending.
                hpfsChgexternalrecordQueueDtoMap.put(personId, hpfsChgexternalrecordQueueDto);
            }
        }
        // Certificate removals run only when the save succeeded or there was nothing to save. If
        // the save failed, the removals are skipped and the else branch sends an empty message
        // map, because messages are added only on success.
        if (operateResult.isSuccess() && !removePereduexpcertIdList.isEmpty()) {
            operateResult = deletePereduexpcert(removePereduexpcertIdList, hpfsChgexternalrecordQueueDtoMap);
        } else {
            HpfsChgexternalrecordQueueHelper.mergeRecordAndSend(hpfsChgexternalrecordQueueDtoMap, new HashMap<>(1));
        }
        return operateResult;
    }

    /**
     * 获取附表数据包集合和附表需要删除的IDList
     *
     * @param pkId                      ID
     * @param dataEntity                数据包
     * @param checkChangedMap           变化项集合
     * @param removePereduexpcertIdList 附表需要删除的IDList
     */
    private Map<String, DynamicObjectCollection> getInvokeSaveOrUpdateParamMap(final Long pkId,
                                                                               final DynamicObject dataEntity, final Map<String, Boolean> checkChangedMap, final List<Long> removePereduexpcertIdList) {
        // Turns the change flags in checkChangedMap into the save parameter map and fills
        // removePereduexpcertIdList as an output.
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);

        // The Boolean for the main form key is unboxed directly, so checkChangedMap must hold that
        // key or a NullPointerException is thrown.
        if (checkChangedMap.get(hrpiPereduexpEnum.getFormKey())) {
            //获取更新教育经历是否最高学历DY集合
            List<DynamicObject> updateDyList = updatePereduexpIshighestdegree(pkId, dataEntity);
            paramMap.put(hrpiPereduexpEnum.getFormKey(), pereduexpinfoRepository.getBatchInvokeUpdateByPereduexp(updateDyList, pereduexpinfoRepository.getInvokeUpdateByPereduexp(pkId, dataEntity)));
        }

        //附表数据包集合
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        //获取所有模板的证书类型ID
        List<Long> certtypeIdList = queryCerttype();

        // Every template certificate type is checked against its change flag, keyed as the
        // certificate form key joined to the type ID. For type 3 the key ends in _3, and a missing
        // flag counts as unchanged.
        for (Long certtypeId : certtypeIdList) {
            String checkChangeKey = String.join("_", hrpiPereduexpcertEnum.getFormKey(), String.valueOf(certtypeId));
            Boolean checkChangeFlag = checkChangedMap.get(checkChangeKey);
            if (checkChangeFlag != null && checkChangeFlag) {
                String operateType = dataEntity.getString("operatetype_" + certtypeId);
                // An operatetype_<id> value of "0" marks the certificate for deletion; only its ID
                // is read here, and the delete itself runs after the save in updatePereduexpinfo.
                if (!HRStringUtils.isEmpty(operateType) && HRStringUtils.equals(operateType, "0")) {
                    //将需要删除的证书添加进集合
                    DynamicObject pereduexpcertDy = pereduexpinfoRepository.getPereduexpcertByPereduexpIdAndCerttypeId(pkId, certtypeId, "id");
                    long pereduexpcertId = pereduexpcertDy.getLong("id");
                    removePereduexpcertIdList.add(pereduexpcertId);
                } else {
                    DynamicObject pereduexpcertDbDy = pereduexpinfoRepository.getPereduexpcertByPereduexpIdAndCerttypeId(pkId, certtypeId, "");
                    // Any other operation type becomes an insert when no stored certificate exists
                    // for this record and type, or an update of the stored one otherwise; both
                    // repository helpers append to the shared collection.
                    if (HRObjectUtils.isEmpty(pereduexpcertDbDy)) {
                        pereduexpinfoRepository.getInvokeSaveByPereduexpCert(dataEntity, certtypeId, dynamicObjectCollection);
                    } else {
                        pereduexpinfoRepository.getInvokeUpdateByPereduexpCert(pereduexpcertDbDy, dataEntity, certtypeId, dynamicObjectCollection);
                    }
                }
            }
        }

        // Left out when empty, so a change limited to deletions sends no certificate save entry.
        if (!dynamicObjectCollection.isEmpty()) {
            paramMap.put(hrpiPereduexpcertEnum.getFormKey(), dynamicObjectCollection);
        }
        return paramMap;
    }

    /**
     * 更新时 是否最高学历字段
     *
     * @return 需要更新的教育经历集合
     */
    private List<DynamicObject> updatePereduexpIshighestdegree(Long pkId, DynamicObject dataEntity) {
        // Returns the person's other records whose highest-degree flag must change when record
        // pkId is updated; nothing changes when dataEntity lacks ishighestdegree.
        List<DynamicObject> updateDyList = new ArrayList<>();
        //更新时，查询该人下所有教育经历
        long personId = dataEntity.getLong("person.id");
        DynamicObject[] pereduexpDyArr = pereduexpinfoRepository.queryHrpiPereduexpByPersonId(personId);
        // Partitioning by ID separates record pkId from the rest; partitioningBy always yields
        // both keys, so the false list is empty rather than null when the person has only this
        // record.
        Map<Boolean, List<DynamicObject>> pereduexpDyListMap = Arrays.stream(pereduexpDyArr)
                .collect(Collectors.partitioningBy(dy -> pkId == dy.getLong("id")));
        List<DynamicObject> pereduexpDyList = pereduexpDyListMap.get(false);
        if (PropertyHelper.existProperty(dataEntity, "ishighestdegree")) {
            String ishighestdegree = dataEntity.getString("ishighestdegree");
            // Claiming "1" clears the flag on every other record that currently holds "1".
            if (HRStringUtils.equals(ishighestdegree, "1")) {
                //将原有最高学历更新
                List<DynamicObject> mainPereduexpDyList = pereduexpDyList.stream().filter(mainpereduexpDy -> HRStringUtils.equals(mainpereduexpDy.getString("ishighestdegree"), "1")).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(mainPereduexpDyList)) {
                    mainPereduexpDyList.forEach(mainPereduexpDy -> {
                        BasedataHelper.setInitData(mainPereduexpDy);
                        mainPereduexpDy.set("ishighestdegree", "0");
                    });
                    updateDyList.addAll(mainPereduexpDyList);
                }
            } else {
                // With no other records, giving up the flag would leave the person without a
                // highest degree, so this record is set back to "1".
                if (pereduexpDyList.isEmpty()) {
                    dataEntity.set("ishighestdegree", "1");
                    LOGGER.info("updatepereduexp. the mainpereduexpDy equals now dy and the pereduexp is only one");
                } else {
                    Optional<DynamicObject> highestDegree = pereduexpDyList.stream().filter(mainpereduexpDy -> HRStringUtils.equals(mainpereduexpDy.getString("ishighestdegree"), "1")).findFirst();
                    // When no other record holds "1", the most recently created record at "0" is
                    // promoted. Example: other records B and C are both "0" and C was created
                    // later, so C is set to "1" and returned for update. Unlike the clearing
                    // branch, setInitData is not called on it.
                    if (!highestDegree.isPresent()) {
                        Optional<DynamicObject> first = pereduexpDyList.stream().filter(mainpereduexpDy -> HRStringUtils.equals(mainpereduexpDy.getString("ishighestdegree"), "0")).sorted(Comparator.comparing(dynamicObject -> dynamicObject.getDate("createtime"), Comparator.reverseOrder())).findFirst();
                        if (first.isPresent()) {
                            DynamicObject object = first.get();
                            object.set("ishighestdegree", "1");
                            updateDyList.add(object);
                        }
                    }

                }
            }
        }
        return updateDyList;
    }


    /**
     * 教育经历删除
     *
     * @param pkIdList id集合
     */
    @Override
    public HrpiServiceOperateResult deletePereduexpinfo(final List<Long> pkIdList) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_pereduexpinfo");
        // Read before the delete call, while the rows still exist, and used afterwards to build
        // the delete messages.
        DynamicObject[] dbDyArr = pereduexpinfoRepository.queryHrpiPereduexpForPerChg(pkIdList);
        Map<String, Object> resultMap = attacheHandlerService.invokeDel(pkIdList, hrpiPereduexpEnum.getFormKey(), true);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        // On failure nothing is sent and the certificate records are left untouched.
        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "deletePereduexpinfo the id is %s.", pkIdList));
            Map<Long, HpfsChgexternalrecordQueueDto> hpfsChgexternalrecordQueueDtoMap = HpfsChgexternalrecordQueueHelper.createBatchHisNonLineDeleteMsg(dbDyArr, hrpiPereduexpEnum.getFormKey(), infoClassifyEntityKeyDTO.getFormKey());

            //教育经历删除成功，删除教育经历证书
            List<Long> pereduexpcertIdList = queryPereduexpcertId(pkIdList);
            // Certificate IDs are looked up by the deleted main IDs. When there are none, the main
            // messages are sent alone; otherwise deletePereduexpcert sends them merged with the
            // certificate messages.
            if (!pereduexpcertIdList.isEmpty()) {
                operateResult = deletePereduexpcert(pereduexpcertIdList, hpfsChgexternalrecordQueueDtoMap);
            } else {
                HpfsChgexternalrecordQueueHelper.mergeRecordAndSend(hpfsChgexternalrecordQueueDtoMap, new HashMap<>(1));
            }
        }
        return operateResult;
    }

    /**
     * 教育经历证书删除
     *
     * @param pkIdList id集合
     */
    private HrpiServiceOperateResult deletePereduexpcert(final List<Long> pkIdList, Map<Long, HpfsChgexternalrecordQueueDto> pereduexpHpfsChgexternalrecordQueueDtoMap) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_pereduexpinfo");
        // Same read-then-delete pattern as deletePereduexpinfo. The caller's message map is sent
        // only when this delete succeeds. On failure neither the caller's messages nor any
        // certificate messages are sent, and the failed result replaces the caller's successful
        // one.
        DynamicObject[] dbDyArr = pereduexpinfoRepository.queryHrpiPereduexpcertForPerChg(pkIdList);
        Map<String, Object> resultMap = attacheHandlerService.invokeDel(pkIdList, hrpiPereduexpcertEnum.getFormKey(), true);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "deletePereduexpcert the id is %s.", pkIdList));
            Map<Long, HpfsChgexternalrecordQueueDto> pereduexpcertBatchHisNonLineDeleteMsg = HpfsChgexternalrecordQueueHelper.createBatchHisNonLineDeleteMsg(dbDyArr, hrpiPereduexpcertEnum.getFormKey(), infoClassifyEntityKeyDTO.getFormKey());
            HpfsChgexternalrecordQueueHelper.mergeRecordAndSend(pereduexpHpfsChgexternalrecordQueueDtoMap, pereduexpcertBatchHisNonLineDeleteMsg);
        }
        return operateResult;
    }

    /**
     * 导入教育经历
     *
     * @param importtype  导入类型
     * @param dataEntities 数据包
     * @param eventId     eventId
     * @return 执行结果
     */
    @Override
    public HrpiServiceOperateResult saveImportPereduexpinfo(final String importtype, final DynamicObject[] dataEntities, Long eventId) {
        // The stopwatch splits below time each phase, and the finally block logs the total time
        // even when an exception escapes.
        LOGGER.info("PereduexpinfoImport ==> saveImportPereduexpinfo start importtype: {}, dataLen:{}, eventId: {}",importtype,dataEntities.length,eventId);
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        try{
            InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_pereduexpinfo");
            //获取更新教育经历是否最高学历DY集合
            List<DynamicObject> updateDyList = new ArrayList<>();
            //导入数据包集合
            DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
            //根据人员ID对导入数据分组
            Map<Long, List<DynamicObject>> dataEntitiesMap = Arrays.stream(dataEntities).collect(Collectors.groupingBy(dataEntity1 -> dataEntity1.getLong("person.id")));
            for (Map.Entry<Long, List<DynamicObject>> entry : dataEntitiesMap.entrySet()) {
                DynamicObject dataEntity = null;
                List<DynamicObject> dynamicObjects = entry.getValue();
                //找到最高学历数据
                dataEntity = getIshighestdegreeDynamicObject(dynamicObjects);
                updateDyList.addAll(insertPereduexpIshighestdegree(dataEntity));
                //组装导入DY集合
                pereduexpinfoRepository.getImportSaveByPereduexpinfo(dynamicObjects, dynamicObjectCollection);
            }
            stopWatch.split();
            LOGGER.info("PereduexpinfoImport ==> saveImportPereduexpinfo execute importdata, eventId: {} time is: {} ms.", eventId, stopWatch.getSplitTime());
            Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
            // Imported rows and the existing records whose flag was cleared go in one main-entity
            // entry; this import payload has no certificate entry.
            paramMap.put(hrpiPereduexpEnum.getFormKey(), pereduexpinfoRepository.getBatchInvokeUpdateByPereduexp(updateDyList, dynamicObjectCollection));
            // 调用SDK保存方法
            stopWatch.split();
            LOGGER.info("PereduexpinfoImport ==> saveImportPereduexpinfo before invokeHisImportDataByBatchEventid, eventId: {} time is: {} ms.", eventId, stopWatch.getSplitTime());
            Map<String, Object> resultMap = attacheHandlerService.invokeHisImportDataByBatchEventid(paramMap, eventId);
            stopWatch.split();
            LOGGER.info("PereduexpinfoImport ==> saveImportPereduexpinfo after invokeHisImportDataByBatchEventid, eventId: {} time is: {} ms.", eventId, stopWatch.getSplitTime());

            HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);

            if (operateResult.isSuccess()) {
                LOGGER.info(String.format(Locale.ROOT, "saveImportPereduexpinfo the id is %s.", operateResult.getDataMapForIds()));
                // On success, change messages are sent for all input rows rather than for the
                // returned IDs.
                HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineInsertMsg(dataEntities,infoClassifyEntityKeyDTO.getSourceKey(),infoClassifyEntityKeyDTO.getFormKey());
            }
            stopWatch.split();
            LOGGER.info("PereduexpinfoImport ==> saveImportPereduexpinfo after hpfs, eventId: {} time is: {} ms.", eventId, stopWatch.getSplitTime());

            return operateResult;
        }finally {
            stopWatch.stop();
            LOGGER.info("PereduexpinfoImport ==> saveImportPereduexpinfo end, eventId: {} time is: {} ms.", eventId, stopWatch.getTime());
        }
    }

    /**
     * 取同一人员导入数据中的最高学历数据，多条标记为最高学历时只保留最后一条
     *
     * @param dynamicObjects 同一人员的导入数据集合
     * @return DynamicObject
     */
    private DynamicObject getIshighestdegreeDynamicObject(List<DynamicObject> dynamicObjects) {
        // Picks the row that represents one person's import batch and leaves at most one row
        // flagged "1". With several rows the last row is the default, and a single flagged row
        // wins. With several flagged rows, all but the last flagged one are reset to "0" and the
        // last flagged one is returned. Example: rows a "1", b "0", c "1" reset a to "0" and
        // return c; rows a "0", b "0" return b.
        DynamicObject dataEntity;
        if (dynamicObjects.size() > 1) {
            List<DynamicObject> ishighestdegreeDyList = new ArrayList<>(dynamicObjects.size());
            for (DynamicObject dynamicObject : dynamicObjects) {
                String ishighestdegree = dynamicObject.getString("ishighestdegree");
                if (HRStringUtils.equals(ishighestdegree, "1")) {
                    ishighestdegreeDyList.add(dynamicObject);
                }
            }
            dataEntity = dynamicObjects.get(dynamicObjects.size() - 1);
            if (ishighestdegreeDyList.size() == 1) {
                dataEntity = ishighestdegreeDyList.get(0);
            } else if (ishighestdegreeDyList.size() > 1) {
                for (int i = 0; i < ishighestdegreeDyList.size() - 1; i++) {
                    DynamicObject ishighestdegreeDy = ishighestdegreeDyList.get(i);
                    ishighestdegreeDy.set("ishighestdegree", "0");
                }
                dataEntity = ishighestdegreeDyList.get(ishighestdegreeDyList.size() - 1);
            }
        } else {
            // A single row is returned as it is; groupingBy never produces an empty group, so the
            // index here is zero.
            dataEntity = dynamicObjects.get(dynamicObjects.size() - 1);
        }
        return dataEntity;
    }

    /**
     * 根据主键ID查询已存在的ID
     *
     * @param pkIdList 主键ID
     * @return 已存在的ID
     */
    @Override
    public List<Long> queryExistsIdByPkIdList(final List<Long> pkIdList) {
        // Returns the IDs of the given keys that the repository finds, or a fresh empty list when
        // none are found.
        DynamicObject[] existsPkIdArr = pereduexpinfoRepository.queryByPkIdList(pkIdList);
        if (existsPkIdArr.length > 0) {
            return Arrays.stream(existsPkIdArr).map(dy -> dy.getLong("id")).collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    /**
     * 合法性校验
     *
     * @param personId 人员ID
     * @param pkId     主键ID
     * @return 查询结果
     */
    @Override
    public int queryOtherExistsByPersonIdAndPkId(long personId, Long pkId) {
        return pereduexpinfoRepository.queryOtherExistsByPersonIdAndPkId(personId, pkId);
    }

    @Override
    public int queryExistsByPersonId(long personId) {
        return pereduexpinfoRepository.queryExistsByPersonId(personId);
    }
}
