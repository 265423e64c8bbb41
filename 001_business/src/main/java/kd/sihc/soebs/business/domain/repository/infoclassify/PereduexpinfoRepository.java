/*
 * Reads education experience records and their certificates, and builds the objects that callers
 * hand to a save or update. It works with three entities: the hspm_pereduexpinfo entity, an hrpi
 * education experience entity, and its certificate entity, each reached through its own
 * HRBaseServiceHelper on one shared instance. Certificate lookups and certificate saves are
 * limited to the cert type ids from queryCerttype, which reads hbss_educerttype again on every
 * call. A single form row holds the fields of several certificates, each named as field plus
 * underscore plus cert type id. coverPereduexpinfoToPereduexpcert maps such a row onto one
 * certificate object, and the save and update builders add ids, links and init data before adding
 * the result to a collection.
 */
package kd.sihc.soebs.business.domain.repository.infoclassify;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.BasedataHelper;
import kd.sdk.hr.hspm.common.enums.PereduexpcerttypeFieldEnum;
import kd.sdk.hr.hspm.common.enums.PereduexpinfoFieldEnum;
import kd.sdk.hr.hspm.common.utils.HrpiServiceOperateParam;

/**
 *  数据仓库
 */
public class PereduexpinfoRepository {

    /**
     * 日志实体
     */
    private static final Log LOGGER = LogFactory.getLog(PereduexpinfoRepository.class);

    /**
     * 枚举
     */
    private final PereduexpinfoFieldEnum hrpiPereduexpEnum = PereduexpinfoFieldEnum.HRPI_PEREDUEXP;
    /**
     * The form key of this enum backs the certificate helper and is also the key used when new
     * certificate ids are generated.
     */
    private final PereduexpinfoFieldEnum hrpiPereduexpcertEnum = PereduexpinfoFieldEnum.HRPI_PEREDUEXPCERT;

    /**
     * 服务助手
     */

    private final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hspm_pereduexpinfo");
    /**
     * All three helpers are instance fields, but the private constructor and Holder allow only one
     * instance, so each entity has exactly one helper.
     */
    private final HRBaseServiceHelper HRPI_PEREDUEXP_SERVICE_HELPER = new HRBaseServiceHelper(hrpiPereduexpEnum.getFormKey());
    private final HRBaseServiceHelper HRPI_PEREDUEXPCERT_SERVICE_HELPER = new HRBaseServiceHelper(hrpiPereduexpcertEnum.getFormKey());


    /**
     * 单例初始化
     */
    private PereduexpinfoRepository() { }

    /**
     * The JVM initializes Holder only on the first getInstance call, and class initialization
     * makes that single construction thread-safe without locking.
     */
    private static class Holder {
        static final PereduexpinfoRepository INSTANCE = new PereduexpinfoRepository();
    }

    // 获取实例
    public static PereduexpinfoRepository getInstance() {
        return PereduexpinfoRepository.Holder.INSTANCE;
    }


    /**
     创建教育经历动态实体
     @return 教育经历
     */
    public DynamicObject createPereduexpinfo(){
        // Builds an empty object of hspm_pereduexpinfo, not of the hrpi entity, so callers must
        // fill it before use.
        return SERVICE_HELPER.generateEmptyDynamicObject();
    }


    /**
     * 根据主键ID列表查询教育经历
     * @param pkIdList 主键ID列表
     * @return 教育经历
     */
    public DynamicObject[] queryByPkIdList(List<Long> pkIdList) {
        // Loads full hspm_pereduexpinfo objects, not hrpi rows.
        return SERVICE_HELPER.query(new QFilter[]{
                new QFilter("id", "in", pkIdList)
        });

    }

    /**
     * 根据人员ID查询除指定主键外的教育经历 当前版本数量
     * @return 数量
     */
    public int queryOtherExistsByPersonIdAndPkId(long personId, Long pkId){
        // Counts current-version rows of the person other than pkId. For example, a person with
        // three current rows, one of them pkId, gives 2, and a result of 0 means pkId is the only
        // one.
        QFilter qFilter = new QFilter("person", "=", personId);
        qFilter.and(new QFilter("id", "!=", pkId));
        qFilter.and(new QFilter("iscurrentversion", "=", "1"));
        return SERVICE_HELPER.count(SERVICE_HELPER.getEntityName(), qFilter.toArray());
    }

    /**
     根据人员ID查询教育经历 当前版本数量
     @return 数量
     */
    public int queryExistsByPersonId(long personId){
        // Same count as above, but no row is excluded.
        QFilter qFilter = new QFilter("person", "=", personId);
        qFilter.and(new QFilter("iscurrentversion", "=", "1"));
        return SERVICE_HELPER.count(SERVICE_HELPER.getEntityName(), qFilter.toArray());
    }

    /**
     根据主键ID查询单条数据
     @return 教育经历
     */
    public DynamicObject getPereduexp(Long perhobbyId, String selectProperties) {
        // An empty selectProperties loads the whole object. Otherwise only the listed fields are
        // read. A missing row is turned into a KDBizException rather than returned.
        DynamicObject dbDy = HRStringUtils.isEmpty(selectProperties) ? SERVICE_HELPER.loadSingle(perhobbyId)
                : SERVICE_HELPER.queryOne(selectProperties, perhobbyId);
        if (HRObjectUtils.isEmpty(dbDy)) {
            throw new KDBizException(ResManager.loadKDString("数据不存在或已删除", "EmpproexpRepository_0", "sihc-soebs-business",
                new Object[0]));
        }
        return dbDy;
    }

    /**
     * 查询教育经历
     * @return 教育经历
     */
    public DynamicObject getHrpiPereduexp(Long pereduexpId){
        // Passes an empty property list, so the full object is loaded. Unlike getPereduexp, there
        // is no existence check here.
        return getHrpiPereduexp(pereduexpId,"");
    }

    /**
     * Reads the hrpi entity by primary key. selectProperties limits the fields in the same way as
     * in getPereduexp.
     */
    public DynamicObject getHrpiPereduexp(Long pereduexpId, String selectProperties){
        if (HRStringUtils.isEmpty(selectProperties)) {
            return HRPI_PEREDUEXP_SERVICE_HELPER.loadSingle(pereduexpId);
        }
        return HRPI_PEREDUEXP_SERVICE_HELPER.queryOne(selectProperties, pereduexpId);
    }

        /**
         *根据人员ID批量获取当前版本数据
         * @return 教育经历
         */
        public DynamicObject[] queryHrpiPereduexpByPersonId(long personId){
            // Returns every current-version hrpi row of the person as a fully loaded object.
            QFilter qFilter = new QFilter("person", "=", personId);
            qFilter.and(new QFilter("iscurrentversion", "=", "1"));
            return HRPI_PEREDUEXP_SERVICE_HELPER.loadDynamicObjectArray(qFilter.toArray());
        }

    /**
     * 根据人员ID查询最高学历的当前版本教育经历
     * @return 教育经历
     */
    public DynamicObject[] queryMainPereduexpByPersonId(long personId) {
        // Several rows may carry ishighestdegree "1", so an array is returned rather than one
        // object.
        QFilter qFilter = new QFilter("person", "=", personId);
        qFilter.and(new QFilter("ishighestdegree", "=", "1"));
        qFilter.and(new QFilter("iscurrentversion", "=", "1"));
        return HRPI_PEREDUEXP_SERVICE_HELPER.loadDynamicObjectArray(qFilter.toArray());
    }

    /**
     * 根据主键IDList获取最高学历标识
     * @return 教育经历
     */
    public DynamicObject[] queryIshighestdegreeByPkIdList(List<Long> pkIdList){
        // Only id, education and ishighestdegree are filled on the returned objects.
        QFilter qFilter = new QFilter("id", "in", pkIdList);
        return HRPI_PEREDUEXP_SERVICE_HELPER.query("id,education,ishighestdegree", qFilter.toArray());
    }

    /**
     * 根据 idList 查询教育经历 不存在时抛出异常
     * @return 教育经历
     */
    public DynamicObject[] queryHrpiPereduexpForPerChg(List<Long> pkIdList){
        QFilter idFilter = new QFilter("id", "in", pkIdList);
        // The exception is raised only when no id matches at all. A partial match passes, so the
        // array can be shorter than pkIdList.
        DynamicObject[] dynamicObjects = HRPI_PEREDUEXP_SERVICE_HELPER.query("id,person,boid,sourcevid", idFilter.toArray());
        if (HRObjectUtils.isEmpty(dynamicObjects) || dynamicObjects.length == 0) {
            throw new KDBizException(ResManager.loadKDString("数据不存在或已删除", "EmpproexpRepository_0", "sihc-soebs-business",
                new Object[0]));
        } else {
            return dynamicObjects;
        }
    }

    /**
     * 根据 idList 查询教育经历证书 不存在时抛出异常
     * @return 教育经历证书
     */
    public DynamicObject[] queryHrpiPereduexpcertForPerChg(List<Long> pkIdList){
        QFilter idFilter = new QFilter("id", "in", pkIdList);
        // Same rule as the education lookup above: it throws only on a fully empty result, and it
        // reads the certificate entity.
        DynamicObject[] dynamicObjects = HRPI_PEREDUEXPCERT_SERVICE_HELPER.query("id,person,boid,sourcevid", idFilter.toArray());
        if (HRObjectUtils.isEmpty(dynamicObjects) || dynamicObjects.length == 0) {
            throw new KDBizException(ResManager.loadKDString("数据不存在或已删除", "EmpproexpRepository_0", "sihc-soebs-business",
                new Object[0]));
        } else {
            return dynamicObjects;
        }
    }

    /**
     * 根据教育经历ID查询证书
     * @return DynamicObject[]
     */
    public DynamicObject[] queryPereduexpcertByPereduexpId(Long pereduexpId){
        // Delegates with an empty property list, which means full objects.
        return queryPereduexpcertByPereduexpId(pereduexpId,"");
    }

    /**
     * 根据教育经历ID查询证书
     * @return DynamicObject[]
     */
    public DynamicObject[] queryPereduexpcertByPereduexpId(Long pereduexpId,String selectProperties){
        // All three conditions are combined with AND. Certificates whose cert type is not among
        // the ids from queryCerttype are left out even when they are current.
        QFilter pereduexpcertFilter = new QFilter("pereduexp", "=", pereduexpId);
        pereduexpcertFilter.and(new QFilter("iscurrentversion", "=", "1"));
        pereduexpcertFilter.and(new QFilter("certtype", "in", queryCerttype()));
        if(HRStringUtils.isEmpty(selectProperties)){
            return HRPI_PEREDUEXPCERT_SERVICE_HELPER.loadDynamicObjectArray(pereduexpcertFilter.toArray());
        }else {
            return HRPI_PEREDUEXPCERT_SERVICE_HELPER.query(selectProperties, pereduexpcertFilter.toArray());
        }
    }
    /**
     * 根据 教育经历idList 批量获取其证书
     * @return 教育经历证书
     */
    public DynamicObject[] queryPereduexpcertByPereduexpIdList(List<Long> pereduexpIdList,String selectProperties){
        // Batch form of the lookup above, with the same conditions. Certificates of every listed
        // education record come back in one flat array.
        QFilter pereduexpcertFilter = new QFilter("pereduexp", "in", pereduexpIdList);
        pereduexpcertFilter.and(new QFilter("certtype", "in", queryCerttype()));
        pereduexpcertFilter.and(new QFilter("iscurrentversion", "=", "1"));
        if(HRStringUtils.isEmpty(selectProperties)){
            return HRPI_PEREDUEXPCERT_SERVICE_HELPER.loadDynamicObjectArray(pereduexpcertFilter.toArray());
        }else {
            return HRPI_PEREDUEXPCERT_SERVICE_HELPER.query(selectProperties, pereduexpcertFilter.toArray());
        }
    }


    /**
     * 根据 教育经历id 和证书类型 获取其证书
     * @return 教育经历证书
     */
    public DynamicObject getPereduexpcertByPereduexpIdAndCerttypeId(Long pereduexpId,Long certtypeId,String selectProperties){
        // The cert type here is matched exactly and is not limited to the list from queryCerttype.
        // The empty-property branch loads the full object through loadDynamicObject with the
        // filter.
        QFilter pereduexpcertFilter = new QFilter("pereduexp", "=", pereduexpId);
        pereduexpcertFilter.and(new QFilter("certtype", "=", certtypeId));
        pereduexpcertFilter.and(new QFilter("iscurrentversion", "=", "1"));
        if(HRStringUtils.isEmpty(selectProperties)){
            return HRPI_PEREDUEXPCERT_SERVICE_HELPER.loadDynamicObject(pereduexpcertFilter);
        }else {
            return HRPI_PEREDUEXPCERT_SERVICE_HELPER.queryOne(selectProperties, pereduexpcertFilter.toArray());
        }
    }
    /**
     * 查询证书类型
     * @return 证书类型
     */
    public List<Long> queryCerttype(){
        // With no matching cert types the result is an empty list, not null, so callers can loop
        // over it without a check.
        DynamicObject[] allCerttype = queryAllCerttype();
        if(allCerttype == null || allCerttype.length == 0){
            return new ArrayList<>();
        }
        return Arrays.stream(allCerttype).map(dy-> dy.getLong("id")).collect(Collectors.toList());
    }

    public DynamicObject[] queryAllCerttype(){
        // Only cert types with enable "1" and status "C" are read, sorted by id. That order is the
        // order in which getInvokeSaveByPereduexpcert handles the types.
        QFilter qFilter = new QFilter("enable", "=", "1")
                .and("status", "=", "C");
        DynamicObject[] certtypeArray = BusinessDataServiceHelper.load("hbss_educerttype", "id,number,name", qFilter.toArray(), "id");
        return certtypeArray;
    }

    /**
     * 封装参数 调用原子写
     * @return DynamicObjectCollection 封装参数
     */
    public DynamicObjectCollection getInvokeSaveByPereduexp(DynamicObject dataEntity){
        // Wraps the single entity so that the array version does all the work.
        return getInvokeSaveByPereduexp(new DynamicObject[] { dataEntity });
    }

    public DynamicObjectCollection getInvokeSaveByPereduexp(DynamicObject[] dataEntities){
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        for (DynamicObject dataEntity : dataEntities) {
            // getSaveDy builds an hrpi object from the source. The id is then copied across
            // explicitly, so the save keeps the source's primary key.
            DynamicObject saveDy = HrpiServiceOperateParam.getSaveDy(HRPI_PEREDUEXP_SERVICE_HELPER, dataEntity);
            saveDy.set("id", dataEntity.get("id"));
            dynamicObjectCollection.add(saveDy);
        }
        return dynamicObjectCollection;
    }

    /**
     * 封装参数 更新 原子写
     * @return DynamicObjectCollection 封装参数
     */
    public DynamicObjectCollection getInvokeUpdateByPereduexp(Long pkId, DynamicObject dataEntity){
        // The collection returned here always holds exactly one update object.
        DynamicObject updateDy = getUpdatePereduexpDy(pkId, dataEntity);
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        dynamicObjectCollection.add(updateDy);
        return dynamicObjectCollection;
    }

    private DynamicObject getUpdatePereduexpDy(Long pkId, DynamicObject dataEntity) {
        // Loads the stored hrpi row, copies dataEntity onto it, then copies that merged row into a
        // fresh object and pins the id. The loaded row is not checked for existence before it is
        // used.
        DynamicObject updateDy = HRPI_PEREDUEXP_SERVICE_HELPER.generateEmptyDynamicObject();

        DynamicObject dbDy = getHrpiPereduexp(pkId,"");
        HRDynamicObjectUtils.copy(dataEntity,dbDy);
        HRDynamicObjectUtils.copy(dbDy,updateDy);
        updateDy.set("id",pkId);
        BasedataHelper.setInitData(updateDy);
        return updateDy;
    }

    /**
     * 批量调用 原子写 封装参数 更新
     * @return DynamicObjectCollection 封装参数
     */
    public DynamicObjectCollection getBatchInvokeUpdateByPereduexp(List<DynamicObject> updateDyList, DynamicObjectCollection dynamicObjectCollection){
        // Ids already in the collection are gathered first so that no record gets a second update
        // object. For example, with id 5 present and pk values 5, 0 and 7 in updateDyList, only 7
        // is added.
        Set<Long> collect = dynamicObjectCollection.stream().map(dy -> dy.getLong("id")).collect(Collectors.toSet());
        for (DynamicObject dataEntity : updateDyList) {
            Long pkId = (Long) dataEntity.getPkValue();
            if (pkId == null || pkId <= 0 || collect.contains(pkId)) {
                continue;
            }
            DynamicObject updateDy = getUpdatePereduexpDy(pkId, dataEntity);
            BasedataHelper.setInitData(updateDy);
            dynamicObjectCollection.add(updateDy);
        }
        return dynamicObjectCollection;
    }

    /**
     * 封装参数 调用原子写
     * @return DynamicObjectCollection 封装参数
     */
    public DynamicObjectCollection getInvokeSaveByPereduexpcert(DynamicObject dataEntity) {
        // For each enabled cert type id, such as 1001, the entity must have a property
        // operatetype_1001 whose value is "1"; only then is a new certificate object built. Types
        // without that property, or with any other value, are skipped.
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        List<Long> certtypeIdList = queryCerttype();
        for (Long certtypeId : certtypeIdList) {
            // 如果该证书类型的操作类型字段不存在
            if (!dataEntity.getDataEntityType().getProperties().containsKey("operatetype_" + certtypeId)) {
                continue;
            }
            String operateType = dataEntity.getString("operatetype_" + certtypeId);
            if(HRStringUtils.isEmpty(operateType) || !HRStringUtils.equals(operateType,"1")){
                continue;
            }
            // 批量新增
            getInvokeSaveByPereduexpCert(dataEntity,certtypeId,dynamicObjectCollection);
        }
        return dynamicObjectCollection;
    }

    /**
     * 实体数据转换
     */
    public DynamicObject coverPereduexpinfoToPereduexpcert(DynamicObject dataEntity, Long certtypeId){
        DynamicObject saveDy = HRPI_PEREDUEXPCERT_SERVICE_HELPER.generateEmptyDynamicObject();
        // Entities with extension name soebs_pereduexp_dg may hold only some certificate fields,
        // so they take a filtering path.
        String extendName = dataEntity.getDataEntityType().getExtendName();
        // 扩展名为 soebs_pereduexp_dg 时 只转换实体中存在的字段
        if (HRStringUtils.equals(extendName, "soebs_pereduexp_dg")){
            List<String> viewFields = dataEntity.getDataEntityType().getProperties().stream().map(prop -> prop.getName()).collect(Collectors.toList());
            // Keeps the cert type's select properties whose name occurs inside any property name
            // of the entity. The test is a substring match, so it does not by itself prove that an
            // exact field such as number_1001 exists.
            List<String> collect = Arrays.asList(PereduexpcerttypeFieldEnum.getSelectProperties(certtypeId)
                .split(",")).stream().filter(field -> {
                    /**
                     * 实体中的动态字段名为 字段名_证书类型ID
                     */
                    for(String prop : viewFields){
                        if(prop.contains(field)){
                            return Boolean.TRUE;
                        }
                    }
                    return Boolean.FALSE;
            }).collect(Collectors.toList());
            for (String prop : collect) {
                /**
                 *  实体中无对应字段时 直接跳到下个字段
                 */
                if (!dataEntity.getDataEntityType().getProperties().containsKey(String.join("_", prop, String.valueOf(certtypeId)))){
                    continue;
                }
                saveDy.set(prop, dataEntity.get(String.join("_", prop, String.valueOf(certtypeId))));
            }
        }
        // 正常转换
        else {
            // On this path every select property of the cert type is read from field_certtypeId
            // with no check that it exists.
            for (String prop : PereduexpcerttypeFieldEnum.getSelectProperties(certtypeId).split(",")) {
                saveDy.set(prop, dataEntity.get(String.join("_", prop, String.valueOf(certtypeId))));
            }
        }
        return saveDy;
    }

    /**
     * 证书特殊处理
     * @param dataEntity
     */
    public void getInvokeSaveByPereduexpCert(DynamicObject dataEntity,
                                                                    Long certtypeId,
                                                                    DynamicObjectCollection dynamicObjectCollection){
        // 实体数据转换
        DynamicObject saveDy = coverPereduexpinfoToPereduexpcert(dataEntity, certtypeId);
        // 新增ID
        long pkId = ORM.create().genLongId(hrpiPereduexpcertEnum.getFormKey());
        // A fresh id is generated on each call, so every call produces a new certificate row. The
        // fields set after the conversion override any values it copied, and dataEntity must
        // already have its id, because that id becomes the pereduexp link.
        saveDy.set("id", pkId);
        saveDy.set("person", dataEntity.get("person"));
        saveDy.set("pereduexp", dataEntity.getLong("id"));
        saveDy.set("businessstatus", "1");
        saveDy.set("certtype", certtypeId);
        BasedataHelper.setInitData(saveDy);
        dynamicObjectCollection.add(saveDy);
    }


    /**
     * 证书特殊处理
     * @param dataEntity
     */
    public void getInvokeUpdateByPereduexpCert(DynamicObject dbDy,DynamicObject dataEntity,
                                               Long certtypeId,
                                               DynamicObjectCollection dynamicObjectCollection){
        // Converts the form row to certificate fields, writes them onto dbDy, then copies dbDy
        // into a fresh object that is added to the collection.
        DynamicObject updateDy = HRPI_PEREDUEXPCERT_SERVICE_HELPER.generateEmptyDynamicObject();

        // 待转换数据
        DynamicObject pereduexpcertDy = coverPereduexpinfoToPereduexpcert(dataEntity, certtypeId);
        String properties = PereduexpcerttypeFieldEnum.getSelectProperties(certtypeId);
        String[] props = properties.split(",");
        Set<String> collect = new HashSet<>();
        // For soebs_pereduexp_dg entities, the names that may be updated are the prefixes before
        // the first underscore. For example, number_1001 yields number. Property names without an
        // underscore are ignored.
        boolean isFromErmanFile = HRStringUtils.equals(dataEntity.getDataEntityType().getExtendName(), "soebs_pereduexp_dg");
        if(isFromErmanFile) {
            List<String> viewFields = dataEntity.getDataEntityType().getProperties().stream()
                    .map(prop -> prop.getName()).filter(prop -> prop.contains("_")).collect(Collectors.toList());
            collect = viewFields.stream().map(field -> field.substring(0, field.indexOf("_")))
                    .collect(Collectors.toSet());
        }
        for (String prop : props) {
            // Entities of other extensions update every select property of the cert type.
            if(isFromErmanFile && !collect.contains(prop)){
                continue;
            }
            // This writes onto the dbDy passed in, so the caller's object is changed as well as
            // the copy.
            dbDy.set(prop, pereduexpcertDy.get(prop));
        }
        HRDynamicObjectUtils.copy(dbDy, updateDy);
        BasedataHelper.setInitData(updateDy);
        dynamicObjectCollection.add(updateDy);
    }


    /**
     * 教育经历导入 逐条封装新增数据
     * @param dataEntities 待新增数据
     * @return DynamicObject[]
     */
    public DynamicObject[] getImportSaveByPereduexpinfo(DynamicObject[] dataEntities){
            // The output array keeps the length and order of the input. Unlike
            // getInvokeSaveByPereduexp, no id is copied onto the built objects.
            DynamicObject[] importSaveDys = new DynamicObject[dataEntities.length];
            for (int i =0;i< dataEntities.length; i++) {
                DynamicObject importSaveDy = HrpiServiceOperateParam.getSaveDy(HRPI_PEREDUEXP_SERVICE_HELPER, dataEntities[i]);
                importSaveDys[i] = importSaveDy;
            }
            return importSaveDys;
    }


    /**
     * 教育经历导入 传参给原子写 走批量新增
     * @param dataEntities 待新增数据
     */
    public void getImportSaveByPereduexpinfo(List<DynamicObject> dataEntities,DynamicObjectCollection dynamicObjectCollection){
        // Appends one built object per input entry to the caller's collection, in list order, and
        // returns nothing.
        for (int i =0;i< dataEntities.size(); i++) {
            DynamicObject importSaveDy = HrpiServiceOperateParam.getSaveDy(HRPI_PEREDUEXP_SERVICE_HELPER, dataEntities.get(i));
            dynamicObjectCollection.add(importSaveDy);
        }
    }

}
