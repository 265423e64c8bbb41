/*
 * Supplies the per-credential-type field configuration of a credential form and fills some of its
 * fields automatically. A static block builds, once at class load, an unmodifiable map from
 * credential type id to a PercreField carrying four image paths and the set of field keys that
 * type uses. setInfo copies name, gender, nationality, folk and birthday from the person's
 * "hrpi_pernontsprop" record whose datastatus and iscurrentversion are "1". parseNumber derives
 * birthday and gender from the number, only for type NUMBER_1010_ID and only after validNumber
 * accepts it. setInfo and parseNumber skip every write whose target field the form's entity does
 * not declare, so the same helper serves forms with different field sets.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.drawutil;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;
import kd.sdk.hr.hspm.common.entity.PercreField;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.IDCardUtils;
import kd.sihc.soebs.business.cadre.file.HspmIdentityServiceImpl;

/**
 *
  * @description 证件管理的默认字段定义
 *
 */
public class PercreFieldUtils {


    /**
     * Fields shown by default: a one-element set that callers cannot modify.
     */
    public static final Set<String> DEFAULT_SHOW = Collections.unmodifiableSet(Sets.newHashSet("credentialstype"));

    /**
     * Keyed by credential type id and assigned once in the static block, read-only afterwards; a
     * lookup for a type not listed there returns null.
     */
    public static final Map<Long, PercreField> TYPE_FIELD_MAP;

    // 其它解析字段
    private static final String PERCARDNAME = "percardname";
    /**
     * These keys are shared by the field sets below and by setInfo and parseNumber, so renaming
     * one changes both the configuration and the autofill targets.
     */
    private static final String GENDER = "gender";
    private static final String FOLK = "folk";
    private static final String NATIONALITY = "nationality";
    /**
     * The image field keys appear in a type's field set only when that type is given the matching
     * image paths.
     */
    public static final String FACEIMAGE = "faceimage";
    public static final String REVERSEIMAGE = "reverseimage";


    static {
        // A capacity of 32 holds the fifteen entries added below without a resize at the default
        // load factor.
        final Map<Long, PercreField> fieldMap = new HashMap<>(32);
        // 居民身份证
        fieldMap.put(HspmCommonConstants.NUMBER_1010_ID, new PercreField(
                "/images/pc/cardbackground/hr_sfzzm_200_128.png",
                "/images/pc/cardbackground/hr_sfzfm_200_128.png",
                "/images/mobile/business_pic/sfztxm_295_160.png",
                "/images/mobile/business_pic/sfzghm_295_160.png",
                Sets.newHashSet("credentialstype", "ismajor", FACEIMAGE, REVERSEIMAGE, PERCARDNAME, "number",
                        GENDER, "birthday", "issuedate", "expirationdate", "issuingauthor", FOLK,
                      "idcardaddress"  , "isnofixedterm","isidentity")));
        // Types with a single image side pass null for the second and fourth paths and leave
        // REVERSEIMAGE out of their field set. This one also collects "countrycode",
        // "issuingplace" and the separate name-part fields "lastnameen", "firstnameen",
        // "lastnamecn" and "firstnamecn".
        fieldMap.put(HspmCommonConstants.NUMBER_1020_ID, new PercreField(
                "/images/pc/cardbackground/hr_hz_200_128.png", null,
                "/images/mobile/business_pic/hzsy_295_160.png", null,
                Sets.newHashSet("credentialstype", "ismajor", FACEIMAGE, "number", "countrycode", PERCARDNAME,
                        "lastnameen", "firstnameen", "lastnamecn","firstnamecn", GENDER, "birthday", NATIONALITY, "issuedate",
                        "expirationdate", "issuingplace", "issuingauthor", "isnofixedterm","isidentity")));
        // This entry and the next share the NUMBER_1010_ID field set exactly and differ only in
        // their image paths.
        fieldMap.put(HspmCommonConstants.NUMBER_1030_ID, new PercreField(
                "/images/pc/cardbackground/hr_gajzz_200_128.png", "/images/pc/cardbackground/hr_gazmbm_200_128.png",
                "/images/mobile/business_pic/gatjzzzm_295_160.png", "/images/mobile/business_pic/gatjzzfm_295_160.png",
                Sets.newHashSet("credentialstype", "ismajor", FACEIMAGE, REVERSEIMAGE, PERCARDNAME, "number",
                        GENDER, "birthday", "issuedate", "expirationdate", "issuingauthor", FOLK,
                        "idcardaddress" , "isnofixedterm","isidentity")));

        fieldMap.put(HspmCommonConstants.NUMBER_1040_ID, new PercreField(
                "/images/pc/cardbackground/hr_twjzz_200_128.png", "/images/pc/cardbackground/hr_twzmbm_200_128.png",
                "/images/mobile/business_pic/gatjzzzm_295_160.png", "/images/mobile/business_pic/gatjzzfm_295_160.png",
                Sets.newHashSet("credentialstype", "ismajor", FACEIMAGE, REVERSEIMAGE, PERCARDNAME, "number",
                        GENDER, "birthday", "issuedate", "expirationdate", "issuingauthor", FOLK,
                        "idcardaddress" , "isnofixedterm","isidentity")));

        // Both /images/pc paths here are the same file; the field set adds NATIONALITY and has no
        // "issuingauthor", FOLK or "idcardaddress".
        fieldMap.put(HspmCommonConstants.NUMBER_1050_ID, new PercreField("/images/pc/cardbackground/hr_yjz_200_128.png",
                "/images/pc/cardbackground/hr_yjz_200_128.png", "/images/mobile/business_pic/wgrjltxm_295_160.png",
                "/images/mobile/business_pic/wgrjlzghm_295_160.png",
                Sets.newHashSet("credentialstype", "ismajor", FACEIMAGE, REVERSEIMAGE, PERCARDNAME, "number",
                        GENDER, "birthday", NATIONALITY, "issuedate", "expirationdate", "isnofixedterm",
                        "isidentity")));
        // This type collects "issuingplace" and "birthplace" but no FOLK or "idcardaddress".
        fieldMap.put(HspmCommonConstants.NUMBER_1060_ID, new PercreField("/images/pc/cardbackground/hr_gat_200_128.png",
                "/images/pc/cardbackground/hr_gazmbm_200_128.png", "/images/mobile/business_pic/gattxzzm_295_160.png",
                "/images/mobile/business_pic/gatxzzfm_295_160.png",
                Sets.newHashSet("credentialstype", "ismajor", FACEIMAGE, REVERSEIMAGE, PERCARDNAME, "number",
                        GENDER, "birthday", "issuedate", "expirationdate", "issuingplace", "issuingauthor",
                        "birthplace", "isnofixedterm", "isidentity")));
        // Same fields as the entry above except that "birthplace" is not collected.
        fieldMap.put(HspmCommonConstants.NUMBER_1070_ID, new PercreField("/images/pc/cardbackground/hr_twt_200_128.png",
                "/images/pc/cardbackground/hr_twzmbm_200_128.png", "/images/mobile/business_pic/gattxzzm_295_160.png",
                "/images/mobile/business_pic/gatxzzfm_295_160.png",
                Sets.newHashSet("credentialstype", "ismajor", FACEIMAGE, REVERSEIMAGE, PERCARDNAME, "number",
                        GENDER, "birthday", "issuedate", "expirationdate", "issuingplace", "issuingauthor",
                        "isnofixedterm", "isidentity")));
        // Single-sided type whose fields include FOLK but no "idcardaddress".
        fieldMap.put(HspmCommonConstants.NUMBER_1080_ID, new PercreField("/images/pc/cardbackground/hr_jgz_200_128.png",
                null, "/images/mobile/business_pic/jgz_295_160.png", null,
                Sets.newHashSet("credentialstype", "ismajor", FACEIMAGE, "number", "issuingauthor", "issuedate",
                        "expirationdate",PERCARDNAME,"birthday",GENDER,FOLK, "isnofixedterm",
                        "isidentity")));
        // This entry and the next have identical field sets, including "lastnameen" and
        // "firstnameen" but none of the "cn" name parts; only their image paths differ.
        fieldMap.put(HspmCommonConstants.NUMBER_1090_ID,
                new PercreField("/images/pc/cardbackground/hr_wlgatxz_200_128.png",
                        "/images/pc/cardbackground/hr_gazmbm_200_128.png",
                        "/images/mobile/business_pic/dlwlzm_295_160.png", "/images/mobile/business_pic/dlwlfm_295_160.png",
                        Sets.newHashSet("credentialstype", "ismajor", FACEIMAGE, "number", REVERSEIMAGE,PERCARDNAME,"lastnameen",
                                "firstnameen"  , "birthday", GENDER, "issuedate", "expirationdate" ,"issuingauthor","issuingplace", "isnofixedterm",
                                "isidentity")));
        fieldMap.put(HspmCommonConstants.NUMBER_1100_ID,
                new PercreField("/images/pc/cardbackground/hr_wltwtxz_200_128.png",
                        "/images/pc/cardbackground/hr_twzmbm_200_128.png",
                        "/images/mobile/business_pic/dlwlzm_295_160.png", "/images/mobile/business_pic/flwltwfm_295_160.png",
                        Sets.newHashSet("credentialstype","ismajor", FACEIMAGE, "number",  REVERSEIMAGE,PERCARDNAME,"lastnameen",
                                "firstnameen"  , "birthday", GENDER, "issuedate", "expirationdate" ,"issuingauthor","issuingplace", "isnofixedterm",
                                "isidentity")));
        // Single-sided type that collects NATIONALITY and "idcardaddress" but no "issuingauthor".
        fieldMap.put(HspmCommonConstants.NUMBER_1110_ID,
                new PercreField("/images/pc/cardbackground/hr_jsz_200_128.png", null,
                        "/images/mobile/business_pic/jsz_295_160.png", null,
                        Sets.newHashSet("credentialstype","ismajor", FACEIMAGE, "number", PERCARDNAME,GENDER,NATIONALITY, "birthday", "idcardaddress",
                                 "isnofixedterm","isidentity","issuedate","expirationdate" )));

        // This entry and the next two share one field set and one mobile image path, and differ
        // only in the first path; none collects "birthday" or "expirationdate".
        fieldMap.put(HspmCommonConstants.NUMBER_1120_ID,
                new PercreField("/images/pc/cardbackground/hr_wgrgzza_200_128.png", null,
                        "/images/mobile/business_pic/wgrgzxkz_295_160.png", null,
                        Sets.newHashSet("credentialstype","ismajor", FACEIMAGE, PERCARDNAME,"number",GENDER,NATIONALITY,  "issuedate","issuingauthor","isnofixedterm","isidentity"  )));
        fieldMap.put(HspmCommonConstants.NUMBER_1130_ID,
                new PercreField("/images/pc/cardbackground/hr_wgrgzzb_200_128.png", null,
                        "/images/mobile/business_pic/wgrgzxkz_295_160.png", null,
                        Sets.newHashSet("credentialstype","ismajor", FACEIMAGE, PERCARDNAME,"number",GENDER,NATIONALITY,  "issuedate","issuingauthor","isnofixedterm","isidentity" )));
        fieldMap.put(HspmCommonConstants.NUMBER_1140_ID,
                new PercreField("/images/pc/cardbackground/hr_wgrgzzc_200_128.png", null,
                        "/images/mobile/business_pic/wgrgzxkz_295_160.png", null,
                        Sets.newHashSet("credentialstype","ismajor", FACEIMAGE, PERCARDNAME,"number",GENDER,NATIONALITY,  "issuedate","issuingauthor","isnofixedterm","isidentity" )));
        // Entry with no image paths at all and only "credentialstype", "number", "isnofixedterm"
        // and "isidentity" as fields.
        PercreField percreFieldUtils = new PercreField(null, null, null, null,
                Sets.newHashSet("credentialstype", "number", "isnofixedterm", "isidentity"));
        fieldMap.put(HspmCommonConstants.NUMBER_1150_ID,
                percreFieldUtils);

        // Only the unmodifiable wrapper is published, so the mutable fieldMap is never reachable
        // outside this block.
        TYPE_FIELD_MAP = Collections.unmodifiableMap(fieldMap);
    }

    /**
     * 根据人员非敏感信息设置默认字段
     *
     * @param view
     */
    public static void setInfo(IFormView view) {
        // The filters select the record of the person whose id arrives in the view's "person"
        // custom parameter, where datastatus and iscurrentversion are both "1".
        QFilter filter1 =  new QFilter("datastatus", QCP.equals, "1");
        QFilter filter2 = new QFilter("iscurrentversion", QCP.equals, "1");
        Long personId = HRJSONUtils
                .getLongValOfCustomParam(view.getFormShowParameter().getCustomParam("person"));
        QFilter filter3 = new QFilter("person.id", QCP.equals, personId);
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrpi_pernontsprop");
        // 查询信息，key是查出来的字段名，value是 percre 表里的字段名
        HashMap<String, String> fieldMap = new HashMap<>();
        // Keys are the columns to select and values the form fields they fill; only "name" is
        // renamed, to "percardname". The select list below is built from the keys, so adding a
        // pair here both queries and copies the new field.
        fieldMap.put("name", "percardname");
        fieldMap.put("gender", "gender");
        fieldMap.put("nationality", NATIONALITY);
        fieldMap.put("folk", FOLK);
        fieldMap.put("birthday", "birthday");
        // queryOne yields one object or null; with null nothing is written and the form keeps its
        // current values.
        DynamicObject dynamicObject = helper.queryOne(String.join(",", fieldMap.keySet()),
                new QFilter[] { filter1, filter2, filter3 });
        if (dynamicObject != null) {
            for (Entry<String, String> fieldKey : fieldMap.entrySet()) {
                // A pair is skipped when the form's entity lacks its target field, so forms with
                // smaller field sets need no separate handling.
                if (view.getModel().getDataEntityType().getAllFields().containsKey(fieldKey.getValue())) {
                    // For a reference value, the referenced object's id is first written straight
                    // into the target's "_id" property on the data entity. Then setValue runs with
                    // the source's "<key>_id" value; for "gender" that sets "gender_id" on the
                    // form entity and calls setValue("gender", the record's "gender_id").
                    if (dynamicObject.get(fieldKey.getKey()) instanceof DynamicObject) {
                        DynamicProperty idFieldProperty = view.getModel().getDataEntityType()
                                .getProperty(fieldKey.getValue() + "_id");
                        idFieldProperty.setValue(view.getModel().getDataEntity(),
                                dynamicObject.getDynamicObject(fieldKey.getKey()).getLong("id"));
                        view.getModel().setValue(fieldKey.getValue(),
                                dynamicObject.get(fieldKey.getKey() + "_id"));
                    } else {
                        // Non-reference values are copied unchanged into the form field.
                        view.getModel().setValue(fieldKey.getValue(), dynamicObject.get(fieldKey.getKey()));
                    }
                }
            }
        }

    }

    /**
     * 解析身份证号中的出生日期以及性别
     */
    public static void parseNumber(String number, IFormView view) {
        // Reads the chosen credential type from the data entity; any type other than
        // NUMBER_1010_ID leaves birthday and gender untouched.
        DynamicObject credentialstype = view.getModel().getDataEntity().getDynamicObject("credentialstype");
        long type = credentialstype.getLong("id");
        //如果不是身份证，默认是不需要解析证件号码的
        if (!HspmCommonConstants.NUMBER_1010_ID.equals(type)) {
            return;
        }
        //验证证件号码是否合法
        if (!validNumber(number, view)) {
            // An invalid number clears birthday and gender where the form has them, so values
            // derived from an earlier valid number do not linger; validNumber has already shown
            // the error.
            if (view.getModel().getDataEntityType().getAllFields().containsKey("birthday")) {
                view.getModel().setValue("birthday", null);
            }
            if (view.getModel().getDataEntityType().getAllFields().containsKey(GENDER)) {
                view.getModel().setValue(GENDER, null);
            }
            return;
        }
        //根据身份证出生日期和性别是可以直接获取的
        Date date = CommonUtil.getBirthDayFromIdCard(number);
        // The sex code from CommonUtil is mapped to a gender id further down: 1 and 2 are
        // recognised and anything else becomes 0.
        int sex = CommonUtil.getSexFromIdCard(number);
        CommonUtil.getAgeForIdCard(number);
        // Each derived value is written only when the form declares that field.
        if (view.getModel().getDataEntityType().getAllFields().containsKey("birthday")) {
            view.getModel().setValue("birthday", date);
        }
        if (view.getModel().getDataEntityType().getAllFields().containsKey(GENDER)) {
            // The gender field stores a type id: sex code 1 stores NUMBER_1010_ID, 2 stores
            // NUMBER_1020_ID and any other code stores 0.
            view.getModel().setValue(GENDER, sex == 1 ? HspmCommonConstants.NUMBER_1010_ID : (sex == 2 ? HspmCommonConstants.NUMBER_1020_ID : 0));
        }
    }

    /**
     * 验证身份证号码
     * 优先使用身份服务的校验，如果无法校验则使用本地类校验
     *
     * @param number
     * @param view
     * @return true为有效，false为无效
     */
    public static Boolean validNumber(String number, IFormView view) {
        // The identity service is asked first, with a null first argument and "CN01". A null
        // answer means it could not decide, and only then does the local IDCardUtils.verify18
        // check run.
        Boolean isValid = new HspmIdentityServiceImpl().validIdentityCardNo(null, "CN01", number);
        if (isValid == null) {
            isValid = IDCardUtils.verify18(number);
        }
        // A false result shows a localized format error on the view before returning, so callers
        // do not need to notify the user again.
        if (!isValid) {
            view.showErrorNotification(ResManager.loadKDString("证件号码格式有误，请重新填写", "PercreMobEditPlugin_0", "sihc-soebs-formplugin"));
        }
        return isValid;
    }

}
