/*
 * Reads and writes appointment-and-removal form records in the soebs_appedirecord entity,
 * converting between Person/FamilyMember objects and stored DynamicObjects. setAppEdiRecordObj
 * copies a person's fields and family rows onto a record, and getPersonFormAppEdiRecord reads them
 * back under the same field names. New records get creation fields from setSysFields and a
 * code-rule number that is also stored as the version, while existing records are found by billid
 * and keep theirs. updateOldAppEdiRecordList flips the verstatus that setSysFields sets to "1"
 * back to "0".
 */
package kd.sihc.soebs.business.domain.appointeditor;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.common.FamilyMember;
import kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.common.Person;

import org.apache.commons.collections4.CollectionUtils;

/**
 * @desc 任免表领域服务
 **/
public class AppEdiRecordDomainService {


    /**
     * Single helper bound to the record entity; every query, load and save in this class goes
     * through it.
     */
    private static final HRBaseServiceHelper HELPER = HRBaseServiceHelper.create("soebs_appedirecord");

    /*
     * 更新旧的任免表记录
     */
    public void updateOldAppEdiRecordList(List<Person> personList) {
        // Only records whose resource is "0" and whose verstatus is "1" are selected; other
        // records for the same persons are left as they are.
        List<Long> personIds = personList.stream().map(Person::getPersonId).collect(Collectors.toList());
        QFilter personIdFilter = new QFilter("personid", "in", personIds);
        QFilter resourceFilter = new QFilter("resource", "=", "0");
        QFilter verStatusFilter = new QFilter("verstatus", "=", "1");
        // Only expiretime and verstatus are loaded, because those are the only two fields this
        // update changes.
        DynamicObject[] objs = HELPER.query("expiretime,verstatus", new QFilter[]{personIdFilter, verStatusFilter, resourceFilter});
        for (DynamicObject obj : objs) {
            // Every selected record is marked version status "0" and given the current time as its
            // expiry time.
            obj.set("verstatus", "0");
            obj.set("expiretime", new Date());
        }
        HELPER.update(objs);
    }

    /*
     * 将任免表记录对象保存到数据库
     */
    public void doSaveAppEdiRecordList(List<Person> personList) {
        // Always creates new records, one per person, without looking for existing ones by billid
        // or personid; billid is not set on these records.
        List<DynamicObject> saveObjs = Lists.newArrayListWithCapacity(personList.size());
        long currUserId = RequestContext.get().getCurrUserId();
        for (Person person : personList) {
            DynamicObject appEdiRecordObj = HELPER.generateEmptyDynamicObject();
            this.setSysFields(currUserId, appEdiRecordObj);
            this.setAppEdiRecordObj(person, appEdiRecordObj);
            saveObjs.add(appEdiRecordObj);
        }
        // Numbers are requested for the whole batch in one call and assigned by position, so the
        // i-th code becomes both the number and the version of the i-th record.
        List<String> numbers = CodeRuleServiceHelper.getNumbers("soebs_appedirecord", saveObjs);
        for (int i = 0; i < numbers.size(); i++) {
            saveObjs.get(i).set("number", numbers.get(i));
            saveObjs.get(i).set("version", numbers.get(i));
        }

        HELPER.save(saveObjs.toArray(new DynamicObject[0]));
    }


    /**
     * @desc 将任免表记录对象保存到数据库
     **/
    public void doSaveOrUpdateAppEdiRecord(Person person) {
        // Single-record upsert keyed by billid: loads the stored record if there is one, otherwise
        // builds a new one.
        long currUserId = RequestContext.get().getCurrUserId();
        Long billId = person.getBillId();
        QFilter billIdFilter = new QFilter("billid", "=", billId);
        DynamicObject appEdiRecordObj = HELPER.loadDynamicObject(billIdFilter);
        // Creation fields and the code-rule number are set only on a new record, so an existing
        // record keeps its creator, create time and number.
        if (HRObjectUtils.isEmpty(appEdiRecordObj)) {
            appEdiRecordObj = HELPER.generateEmptyDynamicObject();
            setSysFields(currUserId, appEdiRecordObj);
            String number = CodeRuleServiceHelper.getNumber("soebs_appedirecord", appEdiRecordObj, null);
            appEdiRecordObj.set("number", number);
            appEdiRecordObj.set("version", number);
        }
        // Person fields are copied in both the create and the update case, and billid is written
        // afterwards because setAppEdiRecordObj does not set it.
        this.setAppEdiRecordObj(person, appEdiRecordObj);
        appEdiRecordObj.set("billid", billId);
        HELPER.saveOne(appEdiRecordObj);
    }

    /**
     * @desc 批量新增和更新
     **/
    public void doSaveOrUpdateAppEdiRecord(List<Person> personList) {
        // Batch form of the upsert: stored records for all bill ids are loaded in one query and
        // matched to persons by billid.
        long currUserId = RequestContext.get().getCurrUserId();
        List<Long> billIds = personList.stream().map(Person::getBillId).collect(Collectors.toList());
        QFilter billIdFilter = new QFilter("billid", "in", billIds);
        DynamicObject[] appEdiRecordObjs = HELPER.loadDynamicObjectArray(new QFilter[]{billIdFilter});
        // Collectors.toMap throws IllegalStateException if two stored records share the same
        // billid.
        Map<Long, DynamicObject> existMap = Arrays.stream(appEdiRecordObjs).collect(Collectors.toMap(obj -> obj.getLong("billid"), obj -> obj));
        List<DynamicObject> appEdRecords = Lists.newArrayListWithCapacity(16);
        for (Person person : personList) {
            Long billId = person.getBillId();
            DynamicObject appEdiRecordObj;
            if (existMap.containsKey(billId)) {
                appEdiRecordObj = existMap.get(billId);
            } else {
                // Each person without a stored record gets a new record and its own code-rule
                // number, requested one at a time.
                appEdiRecordObj = HELPER.generateEmptyDynamicObject();
                setSysFields(currUserId, appEdiRecordObj);
                String number = CodeRuleServiceHelper.getNumber("soebs_appedirecord", appEdiRecordObj, null);
                appEdiRecordObj.set("number", number);
                appEdiRecordObj.set("version", number);
            }

            this.setAppEdiRecordObj(person, appEdiRecordObj);
            appEdiRecordObj.set("billid", billId);
            appEdRecords.add(appEdiRecordObj);
        }
        // New and existing records are saved together in one call.
        HELPER.save(appEdRecords.toArray(new DynamicObject[]{}));
    }


    /**
     * @desc 按条件查询任免表记录并转换为人员信息
     **/
    public List<Person> getPersonFormAppEdiRecord(QFilter qFilter) {

        // Builds one Person per matching record, copying the same fields that setAppEdiRecordObj
        // writes, together with personid, billid and the family rows.
        DynamicObject[] appEdiRecordObjs = HELPER.loadDynamicObjectArray(new QFilter[]{qFilter});
        // Returns null, not an empty list, when nothing matches, so callers must check for null.
        if (appEdiRecordObjs.length == 0) {
            return null;
        }
        List<Person> personList = Lists.newArrayListWithExpectedSize(appEdiRecordObjs.length);
        for (DynamicObject appEdiRecordObj : appEdiRecordObjs) {
            Person person = new Person();
            person.setXingMing(appEdiRecordObj.getString("username"));
            person.setXingBie(appEdiRecordObj.getString("gender"));
            person.setChuShengNianYue(appEdiRecordObj.getString("birthdate"));
            person.setMinZu(appEdiRecordObj.getString("nation"));
            person.setJiGuan(appEdiRecordObj.getString("nativeplace"));
            person.setChuShengDi(appEdiRecordObj.getString("birthplace"));
            person.setRuDangShiJian(appEdiRecordObj.getString("joinpartydate"));
            person.setCanJiaGongZuoShiJian(appEdiRecordObj.getString("workdate"));
            person.setJianKangZhuangKuang(appEdiRecordObj.getString("heacondition"));
            person.setZhuanYeJiShuZhiWu(appEdiRecordObj.getString("proprofession"));
            person.setShuXiZhuanYeYouHeZhuanChang(appEdiRecordObj.getString("specialty"));
            person.setQuanRiZhiJiaoYu_XueLi(appEdiRecordObj.getString("fulltimedu"));
            person.setQuanRiZhiJiaoYu_XueWei(appEdiRecordObj.getString("fulltimedegr"));
            person.setQuanRiZhiJiaoYu_XueLi_BiYeYuanXiaoXi(appEdiRecordObj.getString("fullschooledu"));
            person.setQuanRiZhiJiaoYu_XueWei_BiYeYuanXiaoXi(appEdiRecordObj.getString("fullschooldegr"));
            person.setZaiZhiJiaoYu_XueLi(appEdiRecordObj.getString("inserviceedu"));
            person.setZaiZhiJiaoYu_XueWei(appEdiRecordObj.getString("inserviceedr"));
            person.setZaiZhiJiaoYu_XueLi_BiYeYuanXiaoXi(appEdiRecordObj.getString("inschooledu"));
            person.setZaiZhiJiaoYu_XueWei_BiYeYuanXiaoXi(appEdiRecordObj.getString("inschooledr"));
            person.setXianRenZhiWu(appEdiRecordObj.getString("curposition"));
            person.setNiRenZhiWu(appEdiRecordObj.getString("proposition"));
            person.setNiMianZhiWu(appEdiRecordObj.getString("proremposition"));
            person.setJianLi(appEdiRecordObj.getString("notes_tag"));
            person.setJiangChengQingKuang(appEdiRecordObj.getString("rewandpun"));
            person.setNianDuKaoHeJieGuo(appEdiRecordObj.getString("assreasons"));
            person.setRenMianLiYou(appEdiRecordObj.getString("appremreasons"));
            person.setChengBaoDanWei(appEdiRecordObj.getString("repunit"));
            person.setJiSuanNianLingShiJian(appEdiRecordObj.getString("calagetime"));
            person.setTianBiaoShiJian(appEdiRecordObj.getString("writedate"));
            person.setTianBiaoRen(appEdiRecordObj.getString("writtenby"));
            person.setShenFenZheng(appEdiRecordObj.getString("idcard"));
            person.setGongHao(appEdiRecordObj.getString("personnum"));
            person.setResource(appEdiRecordObj.getString("resource"));
            person.setPersonId(appEdiRecordObj.getLong("personid"));
            person.setBillId(appEdiRecordObj.getLong("billid"));

            // Each row of the entryentity collection becomes one FamilyMember, in row order.
            DynamicObjectCollection entryColl = appEdiRecordObj.getDynamicObjectCollection("entryentity");
            List<FamilyMember> familyMembers = Lists.newArrayListWithCapacity(entryColl.size());
            for (DynamicObject entry : entryColl) {
                FamilyMember familyMember = new FamilyMember();
                familyMember.setChengWei(entry.getString("memtitle"));
                familyMember.setXingMing(entry.getString("menname"));
                familyMember.setChuShengRiQi(entry.getString("membirth"));
                familyMember.setZhengZhiMianMao(entry.getString("mempolitlook"));
                familyMember.setGongZuoDanWeiJiZhiWu(entry.getString("memunit"));
                familyMembers.add(familyMember);
            }
            person.setJiaTingChengYuan(familyMembers);
            personList.add(person);
        }


        return personList;
    }


    /**
     * Copies every person field onto the record, including resource and personid; billid and the
     * creation fields are set by the callers.
     */
    private void setAppEdiRecordObj(Person person, DynamicObject appEdiRecordObj) {
        appEdiRecordObj.set("username", person.getXingMing());
        appEdiRecordObj.set("gender", person.getXingBie());
        appEdiRecordObj.set("birthdate", person.getChuShengNianYue());
        appEdiRecordObj.set("nation", person.getMinZu());
        appEdiRecordObj.set("nativeplace", person.getJiGuan());
        appEdiRecordObj.set("birthplace", person.getChuShengDi());
        appEdiRecordObj.set("joinpartydate", person.getRuDangShiJian());
        appEdiRecordObj.set("workdate", person.getCanJiaGongZuoShiJian());
        appEdiRecordObj.set("heacondition", person.getJianKangZhuangKuang());
        appEdiRecordObj.set("proprofession", person.getZhuanYeJiShuZhiWu());
        appEdiRecordObj.set("specialty", person.getShuXiZhuanYeYouHeZhuanChang());
        appEdiRecordObj.set("fulltimedu", person.getQuanRiZhiJiaoYu_XueLi());
        appEdiRecordObj.set("fulltimedegr", person.getQuanRiZhiJiaoYu_XueWei());
        appEdiRecordObj.set("fullschooledu", person.getQuanRiZhiJiaoYu_XueLi_BiYeYuanXiaoXi());
        appEdiRecordObj.set("fullschooldegr", person.getQuanRiZhiJiaoYu_XueWei_BiYeYuanXiaoXi());
        appEdiRecordObj.set("inserviceedu", person.getZaiZhiJiaoYu_XueLi());
        appEdiRecordObj.set("inserviceedr", person.getZaiZhiJiaoYu_XueWei());
        appEdiRecordObj.set("inschooledu", person.getZaiZhiJiaoYu_XueLi_BiYeYuanXiaoXi());
        appEdiRecordObj.set("inschooledr", person.getZaiZhiJiaoYu_XueWei_BiYeYuanXiaoXi());
        appEdiRecordObj.set("curposition", person.getXianRenZhiWu());
        appEdiRecordObj.set("proposition", person.getNiRenZhiWu());
        appEdiRecordObj.set("proremposition", person.getNiMianZhiWu());
        appEdiRecordObj.set("notes_tag", person.getJianLi());
        appEdiRecordObj.set("rewandpun", person.getJiangChengQingKuang());
        appEdiRecordObj.set("assreasons", person.getNianDuKaoHeJieGuo());
        appEdiRecordObj.set("appremreasons", person.getRenMianLiYou());
        appEdiRecordObj.set("repunit", person.getChengBaoDanWei());
        appEdiRecordObj.set("calagetime", person.getJiSuanNianLingShiJian());
        appEdiRecordObj.set("writedate", person.getTianBiaoShiJian());
        appEdiRecordObj.set("writtenby", person.getTianBiaoRen());
        appEdiRecordObj.set("idcard", person.getShenFenZheng());
        appEdiRecordObj.set("personnum", person.getGongHao());
        appEdiRecordObj.set("resource", person.getResource());
        appEdiRecordObj.set("personid", person.getPersonId());
        List<FamilyMember> jiaTingChengYuan = person.getJiaTingChengYuan();
        // The family entry collection is replaced only when the person has at least one family
        // member; with a null or empty list, an existing record keeps its old rows.
        if (CollectionUtils.isNotEmpty(jiaTingChengYuan)) {
            // Rows are created up front at the list's size and then filled by index, so row i
            // receives family member i.
            DynamicObjectCollection entities = HELPER.genEmptyEntryCollWithSize(appEdiRecordObj, "entryentity", jiaTingChengYuan.size());
            for (int i = 0; i < jiaTingChengYuan.size(); i++) {
                FamilyMember familyMember = jiaTingChengYuan.get(i);
                DynamicObject entry = entities.get(i);
                entry.set("memtitle", familyMember.getChengWei());
                entry.set("menname", familyMember.getXingMing());
                entry.set("membirth", familyMember.getChuShengRiQi());
                entry.set("mempolitlook", familyMember.getZhengZhiMianMao());
                entry.set("memunit", familyMember.getGongZuoDanWeiJiZhiWu());
            }
            appEdiRecordObj.set("entryentity", entities);
        }
    }


    /**
     * Called only for newly created records: sets verstatus "1", status "C", enable "1", the
     * creator from the current request user, and the current time as createtime.
     */
    private void setSysFields(long currUserId, DynamicObject appEdiRecordObj) {
        appEdiRecordObj.set("verstatus", "1");
        appEdiRecordObj.set("createtime", new Date());
        appEdiRecordObj.set("creator", currUserId);
        appEdiRecordObj.set("status", "C");
        appEdiRecordObj.set("enable", "1");
    }
}
