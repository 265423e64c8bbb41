/*
 * Keeps each information group's stored field records in soebs_infogroupfield in line with the
 * entity fields and attachment panels of the page registered to that group, and offers read
 * helpers over group registrations. handlePageMeta is the entry point. It skips groups already
 * marked in the "soebs" app cache, then runs saveOrUpdateSrouce when forced, when no records
 * exist, or when the page's form metadata was modified after the newest stored record.
 * saveOrUpdateSrouce matches page fields to records by number through isExist and isChange, builds
 * records for new fields, disables records whose field has gone, and writes both batches. Shared
 * state is the app-cache marker and a per-thread picture field map, filled by getPictureField and
 * cleared at the end of each sync.
 */
package kd.sihc.soebs.business.domain.cadre.infogroup;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.AttachmentProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.PictureProp;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.PictureField;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.AttachmentPanelAp;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.InfoGroupHelper;
import kd.sdk.hr.hspm.common.constants.MultiViewConfigConstants;
import kd.sdk.hr.hspm.common.enums.BusinessTypeEnum;
import kd.sdk.hr.hspm.common.enums.ConfigAreaEnum;
import kd.sihc.soebs.common.enums.FieldTypeEnum;

/**
 * @Description: 信息组字段服务工具类
 */
public class InfoGroupFieldHelper {
    private static final Log LOGGER = LogFactory.getLog(InfoGroupFieldHelper.class);
    /**
     * Three helpers serve the group registration entity, the stored field entity and the form
     * metadata table that supplies the page's modify date.
     */
    private static final HRBaseServiceHelper INFOGROUPPAGEREG_HELPER = new HRBaseServiceHelper("soebs_infogrouppagereg");
    private static final HRBaseServiceHelper INFOGROUPFIELD_HEPLER = new HRBaseServiceHelper("soebs_infogroupfield");
    private static final HRBaseServiceHelper FORMMETA_HEPLER = new HRBaseServiceHelper("bos_formmeta");
    /**
     * Columns loaded for a group's stored field records; isChange, handleFieldLengthLimit and
     * getLastUpdateTime compare against these, so a column added to those checks belongs in this
     * list too.
     */
    private static final String SELECT_PROPERTIS = "group,number,name,status,isrequired,isedit,category,type,modifytime,"
            + "enable,refkey,max,min,precision,scale,maxcount,tablename";

    private static final String FIELD_MODIFYDATE = "modifydate";
    /**
     * Per-thread map from "pageNumber:fieldKey" to picture field metadata, filled lazily by
     * getPictureField and removed at the end of saveOrUpdateSrouce so a later sync reads fresh
     * metadata.
     */
    private static final ThreadLocal<Map<String, PictureField>> PICTUREFIELD_THREADLOCAL = new ThreadLocal<>();

    /**
     * Followed by the group id, this forms the app-cache key that marks a group as analysed;
     * handlePageMeta returns early for marked groups unless forced.
     */
    private static final String INFOGROUPFIELDANALYSIS_CACHE = "INFOGROUPFIELDANALYSIS_CACHE:";

    /**
     * 判断信息组字段bo的定义是否发生了改变
     *
     * @param dynamicObject 对象
     * @param field         字段
     */
    private static boolean isChange(DynamicObject group, DynamicObject dynamicObject,
            Entry<String, IDataEntityProperty> field, boolean isNotEditable) {
        // Compares a stored record with the current metadata property and writes each differing
        // attribute onto the record in place, returning true if any was written; isExist uses the
        // result to stamp modifytime or drop the record from the update batch.
        LocaleString title = field.getValue().getDisplayName();
        // 是否必填
        Boolean isMust = getMustInput(field.getValue());
        boolean change = false;
        if (!HRObjectUtils.equals(dynamicObject.getLocaleString("name"), title)) {
            dynamicObject.set("name", title);
            change = true;
        }
        // getMustInput throws for property kinds it does not handle, so such a field aborts the
        // whole sync here.
        if (!isMust.equals(dynamicObject.getBoolean("isrequired"))) {
            dynamicObject.set("isrequired", isMust);
            change = true;
        }
        // Filter fields are forced to "0" and all others to "1": a field taken off the filter list
        // is re-enabled, and a record disabled by handleDeleteField is re-enabled when its field
        // reappears on the page.
        boolean isFilterField = InfoGroupFilterFieldsHelper.isFilterField(group, field.getKey());
        if (!isFilterField && !Boolean.TRUE.equals(dynamicObject.getBoolean("enable"))) {
            dynamicObject.set("enable", "1");
            change = true;
        }
        if (isFilterField && Boolean.TRUE.equals(dynamicObject.getBoolean("enable"))) {
            dynamicObject.set("enable", "0");
            change = true;
        }
        // isedit is stored as the inverse of the not-editable flag, which is set for every field
        // when the list holds "totalGroup".
        boolean isEdit = !isNotEditable;
        if (isEdit != dynamicObject.getBoolean("isedit")) {
            dynamicObject.set("isedit", isEdit);
            change = true;
        }

        // The concrete property class name selects the enum entry; a class with no entry throws
        // and stops the sync.
        FieldTypeEnum fieldTypeEnum = FieldTypeEnum.getFieldTypeByCode(field.getValue().getClass().getName());
        if (fieldTypeEnum == null) {
            throw new KDBizException("not support : " + field.getValue().getClass().getName());
        }
        String type = dynamicObject.getString("type");
        if (!HRStringUtils.equals(type, fieldTypeEnum.getType())) {
            // 基础资料类型或者金额类型，去掉键值(refkey为金额类型的联动属性字段)
            if (FieldTypeEnum.BASE_DATA.getType().equals(type) || FieldTypeEnum.AMOUNTPROP.getType().equals(type)) {
                dynamicObject.set("refkey", " ");
            }
            dynamicObject.set("type", fieldTypeEnum.getType());
            dynamicObject.set("category", fieldTypeEnum.getCategroy().getValue());
            change = true;
        }
        // Base data and multi base data keep the referenced entity id in refkey; multi base data
        // also keeps its alias in tablename.
        if (field.getValue() instanceof BasedataProp) {
            BasedataProp basedataProp = (BasedataProp) field.getValue();
            if (!HRObjectUtils.equals(basedataProp.getBaseEntityId(), dynamicObject.getString("refkey"))) {
                dynamicObject.set("refkey", basedataProp.getBaseEntityId());
                change = true;
            }
        }

        if (field.getValue() instanceof MulBasedataProp) {
            MulBasedataProp basedataProp = (MulBasedataProp) field.getValue();
            if (!HRObjectUtils.equals(basedataProp.getBaseEntityId(), dynamicObject.getString("refkey"))) {
                dynamicObject.set("refkey", basedataProp.getBaseEntityId());
                change = true;
            }

            if (!HRObjectUtils.equals(basedataProp.getAlias(), dynamicObject.getString("tablename"))) {
                dynamicObject.set("tablename", basedataProp.getAlias());
                change = true;
            }
        }
        // 文本长度处理
        if (handleFieldLengthLimit(dynamicObject, field.getValue())) {
            change = true;
        }
        return change;
    }

    /**
     * Non-forced variant, which returns at once for a group already marked in the cache.
     */
    public static void handlePageMeta(Long groupId) {
        handlePageMeta(groupId, false);
    }

    /**
     * 根据信息组注册数据,生成信息组字段数据
     *
     * @param groupId 信息组ID
     */
    public static void handlePageMeta(Long groupId, boolean force) {
        // 在此处增加缓存避免重复刷表
        IHRAppCache hrAppCache = HRAppCache.get("soebs");
        // The marker is written only at the end of a pass, so a group that takes the early return
        // for missing page info below is not marked and is checked again on the next call.
        if (!force && hrAppCache.get(INFOGROUPFIELDANALYSIS_CACHE + groupId, Boolean.class) != null) {
            return;
        }

        // 根据字段过滤条件查询出页面
        DynamicObject group = INFOGROUPPAGEREG_HELPER.queryOne("pageinfo,filterfields,notEditableFields", groupId);
        // The group's stored records are the baseline; when there are none, or the call is forced,
        // a full sync runs with no date check.
        QFilter groupFilter = new QFilter("group", "=", group.getLong("id"));
        DynamicObject[] sources = INFOGROUPFIELD_HEPLER.query(SELECT_PROPERTIS, new QFilter[]{groupFilter});
        if (force || sources.length == 0) {
            saveOrUpdateSrouce(group, sources);
        } else {
            if (group.getDynamicObject("pageinfo") == null) {
                return;
            }
            // 根据页面number获取页面修改时间
            String pageNumber = group.getDynamicObject("pageinfo").getString("number");
            QFilter numberFilter = new QFilter("number", "=", pageNumber);
            // The page's form metadata row supplies its last modify date.
            DynamicObject metaPage = FORMMETA_HEPLER.queryOne(FIELD_MODIFYDATE, new QFilter[]{numberFilter});
            // 获取页面的最近修改时间
            Date modifyDate = metaPage.getDate(FIELD_MODIFYDATE);
            if (modifyDate != null) {
                // 获取字段的最后更新时间
                Date lastUpdateTime = getLastUpdateTime(sources);
                // A resync runs only when the page was modified after the newest record time. For
                // example, page modified 10:05 and newest record 10:00 gives a resync. When no
                // record has a modifytime, lastUpdateTime is null and nothing runs.
                if (lastUpdateTime != null && modifyDate.after(lastUpdateTime)) {
                    saveOrUpdateSrouce(group, sources);
                }
            }
        }
        // 信息组分析完之后，存缓存中
        hrAppCache.put(INFOGROUPFIELDANALYSIS_CACHE + groupId, Boolean.TRUE);
    }

    /**
     * 获取最后更新时间
     *
     * @param sources 字段数据
     * @return 操作时间
     */
    private static Date getLastUpdateTime(DynamicObject[] sources) {
        // Newest non-null modifytime among the records, or null when the array is empty or no
        // record has one; distinct does not change the maximum.
        return Stream.of(sources).filter(source -> source.getDate("modifytime") != null)
                .map(source -> source.getDate("modifytime")).distinct().max(Date::compareTo).orElse(null);
    }

    /**
     * One full sync of a group: gathers the page fields, updates matched records, adds new ones
     * and disables vanished ones, then writes the update batch before the insert batch.
     */
    private static void saveOrUpdateSrouce(DynamicObject group, DynamicObject[] sources) {
        // With no page bound, only a warning naming the group's number and name is logged and
        // nothing is written.
        if (group.getDynamicObject("pageinfo") == null) {
            LOGGER.warn(MessageFormat.format(
                    ResManager.loadKDString("信息组注册没有绑定元数据信息，number:【{0}】,name:【{1}】", "InfoGroupFieldHelper_0", "sihc-soebs-business", new Object[0])
                    , group.get("number"), group.get("name")));
            return;
        }
        // 获取页面元数据实体字段
        String pageNumber = group.getDynamicObject("pageinfo").getString("number");
        // All fields of the page's entity type, keyed by field key; attachment panels are merged
        // into this map so they are matched, added and kept like real fields.
        Map<String, IDataEntityProperty> fields = MetadataServiceHelper.getDataEntityType(
                pageNumber).getAllFields();

        if (CollectionUtils.isEmpty(fields)) {
            return;
        }

        // 附件面板字段补充.由于附件面板返回数据类型为附件面板对象.比较特殊组织方法获取
        List<AttachmentPanelAp> attachs = getAttachmentPanelAp(pageNumber);
        // Attachment panels are form controls rather than entity fields, so they become synthetic
        // AttachmentProp entries keyed by the panel key.
        if (!CollectionUtils.isEmpty(attachs)) {
            List<AttachmentProp> props = changeToAttachmentProp(attachs);
            for (AttachmentProp prop : props) {
                fields.put(prop.getName(), prop);
            }
        }
        DynamicObjectCollection addCollection = new DynamicObjectCollection();

        // The batch starts with every stored record. isExist removes the unchanged ones, leaving
        // the changed records plus those no page field matched.
        DynamicObjectCollection updateCollection = createUpdateCollection(sources);

        // A single timestamp serves as createtime and modifytime for every record written in this
        // pass; getLastUpdateTime compares it with the page date next time.
        Date createTime = new Date();
        Set<String> notEidtableFields = getNotEditableFields(group);
        for (Entry<String, IDataEntityProperty> field : fields.entrySet()) {
            // isExist runs before the filter check, so an existing record for a now-filtered field
            // is still updated and disabled by isChange; only creating records for filter fields
            // is skipped.
            boolean isExist = isExist(group, updateCollection, sources, field, createTime);
            // 字段未被定义,追加操作
            // 排除过滤字段
            if (InfoGroupFilterFieldsHelper.isFilterField(group, field.getKey())) {
                continue;
            }
            if (!isExist) {
                addCollection.add(createNewAddDynamicObject(group, createTime, field.getValue(), notEidtableFields));
            }
        }
        boolean refreshDate = false;
        // 处理失效
        handleDeleteField(sources, fields, updateCollection, createTime);
        if (!CollectionUtils.isEmpty(updateCollection)) {
            refreshDate = true;
            INFOGROUPFIELD_HEPLER.update(
                    updateCollection.toArray(new DynamicObject[updateCollection.size()]));
        }
        if (!CollectionUtils.isEmpty(addCollection)) {
            refreshDate = true;
            INFOGROUPFIELD_HEPLER.save(addCollection);
        }

        // 元数据未发生变化任然记录最后时间,加快下次排查
        if (!refreshDate && sources.length > 0) {
            sources[0].set("modifytime", createTime);
            INFOGROUPFIELD_HEPLER.update(new DynamicObject[]{sources[0]});
        }

        // 处理结束之后删除ThreadLocal中的图片控件缓存信息
        PICTUREFIELD_THREADLOCAL.remove();
    }

    /**
     * Reads the page's runtime form metadata and returns its attachment panel controls; an unknown
     * page number or non-form metadata gives an empty list.
     */
    private static List<AttachmentPanelAp> getAttachmentPanelAp(String pageNumber) {
        List<AttachmentPanelAp> list = new ArrayList<>();
        String id = MetadataDao.getIdByNumber(pageNumber, MetaCategory.Form);
        if (HRStringUtils.isNotEmpty(id)) {
            AbstractMetadata abstractMetadata = MetadataDao.readRuntimeMeta(id, MetaCategory.Form);
            if (abstractMetadata instanceof FormMetadata) {
                FormMetadata formMetadata = (FormMetadata) abstractMetadata;
                List<ControlAp<?>> apList = formMetadata.getItems();
                if (!CollectionUtils.isEmpty(apList)) {
                    for (ControlAp ap : apList) {
                        if (ap instanceof AttachmentPanelAp) {
                            list.add((AttachmentPanelAp) ap);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Each panel becomes an AttachmentProp carrying the panel key, the panel's name and its count
     * and size limits; mustInput is fixed false, so these records are stored as not required.
     */
    private static List<AttachmentProp> changeToAttachmentProp(List<AttachmentPanelAp> list) {
        List<AttachmentProp> props = new ArrayList<>();
        if (!CollectionUtils.isEmpty(list)) {
            for (AttachmentPanelAp ap : list) {
                AttachmentProp attachmentProp = new AttachmentProp();
                attachmentProp.setDisplayName(ap.getName());
                attachmentProp.setName(ap.getKey());
                attachmentProp.setMustInput(false);
                attachmentProp.setMaxAtmCount(ap.getMaxAtmCount());
                attachmentProp.setMaxAtmSize(ap.getMaxAtmSize());
                props.add(attachmentProp);
            }
        }
        return props;
    }

    /**
     * 是否已经存字段
     *
     * @param group            信息组
     * @param updateCollection 待更新数据
     * @param sources          数据源
     * @param field            字段信息
     * @return 是否存在
     */
    private static boolean isExist(DynamicObject group, DynamicObjectCollection updateCollection,
            DynamicObject[] sources, Entry<String, IDataEntityProperty> field, Date createTime) {
        // Searches the records linearly by number. The first match is stamped with createTime when
        // isChange reports a change, or removed from the update batch when it does not. Returns
        // true on a match, false otherwise. The not-editable set is rebuilt on each call.
        Set<String> notEidtableFields = getNotEditableFields(group);
        for (DynamicObject dynamicObject : sources) {
            if (HRStringUtils.equals(dynamicObject.getString("number"), field.getKey())) {
                // 更新元数据对象
                boolean isNotEditable = isNotEditableField(notEidtableFields, field.getKey());
                boolean change = isChange(group, dynamicObject, field, isNotEditable);
                if (change) {
                    // 更新最后时间
                    dynamicObject.set("modifytime", createTime);
                } else {
                    updateCollection.remove(dynamicObject);
                }
                return true;
            }

        }
        return false;
    }

    /**
     * A "totalGroup" entry marks the whole group as not editable.
     */
    private static boolean isTotalGroupNotEditable(Set<String> notEditableFields) {
        return notEditableFields.contains("totalGroup");
    }

    private static boolean isNotEditableField(Set<String> notEditableFields, String fieldName) {
        // For example, with {"a","totalGroup"} every field is not editable, while with {"a"} only
        // field "a" is.
        return notEditableFields.contains(fieldName) || isTotalGroupNotEditable(notEditableFields);
    }

    /**
     * Splits the comma-separated list without trimming, so "a, b" gives "a" and " b"; an empty
     * value gives an empty set.
     */
    private static Set<String> getNotEditableFields(DynamicObject group) {
        Set<String> set = new HashSet<>();
        String notEditableFields = group.getString("notEditableFields");
        if (HRStringUtils.isNotEmpty(notEditableFields)) {
            String[] notEditableFieldArray = notEditableFields.split(",");
            for (String notEditableField : notEditableFieldArray) {
                set.add(notEditableField);
            }
        }
        return set;
    }

    /**
     * 创建待更新字段集合
     *
     * @param sources 当前字段
     * @return 待更新字段集合
     */
    private static DynamicObjectCollection createUpdateCollection(DynamicObject[] sources) {
        // Holds the same record objects as sources, so changes made through isExist and
        // handleDeleteField show up in this batch.
        DynamicObjectCollection updateCollection = new DynamicObjectCollection();
        for (DynamicObject dynamicObject : sources) {
            updateCollection.add(dynamicObject);
        }
        return updateCollection;
    }

    /**
     * Reads mustInput from the first of four matching property kinds; any other kind throws
     * KDBizException, which aborts isChange or createNewAddDynamicObject.
     */
    public static boolean getMustInput(IDataEntityProperty field) {
        if (field instanceof FieldProp) {
            return ((FieldProp) field).isMustInput();
        }
        if (field instanceof BasedataProp) {
            return ((BasedataProp) field).isMustInput();
        }
        if (field instanceof MulBasedataProp) {
            return ((MulBasedataProp) field).isMustInput();
        }
        if (field instanceof AttachmentProp) {
            return ((AttachmentProp) field).isMustInput();
        }
        throw new KDBizException("field type exception");
    }

    /**
     * 创建追加对象
     *
     * @param group             信息组信息
     * @param createTime        创建时间
     * @param field             字段
     * @param notEidtableFields 不可编辑字段
     * @return 信息组字段
     */
    private static DynamicObject createNewAddDynamicObject(DynamicObject group, Date createTime,
            IDataEntityProperty field, Set<String> notEidtableFields) {
        // Builds a new unsaved record for a page field that has no stored record, using the pass
        // timestamp and the group's not-editable list.
        String name = field.getName();
        LocaleString displayName = field.getDisplayName();
        //追加定义时，特殊处理下是否必填（子类继承 无mustInput 返回父类对应的方法）
        Boolean isMust = getMustInput(field);
        DynamicObject dynamicObject = new DynamicObject(
                MetadataServiceHelper.getDataEntityType("soebs_infogroupfield"));
        dynamicObject.set("group", group);
        dynamicObject.set("number", field.getName());
        // When the property has no display name, the field key is stored as the name.
        dynamicObject.set("name", displayName != null ? displayName : name);
        dynamicObject.set("isrequired", isMust);
        FieldTypeEnum fieldTypeEnum = FieldTypeEnum.
                getFieldTypeByCode(field.getClass().getName());
        if (fieldTypeEnum == null) {
            throw new KDBizException(MessageFormat
                    .format("not exist the fieldTypeEnum {0}", field.getClass().getName()));
        }
        dynamicObject.set("type", fieldTypeEnum.getType());
        dynamicObject.set("category", fieldTypeEnum.getCategroy().getValue());
        // refkey holds the base entity id for base data and the control property name for amount;
        // every other type leaves refkey unset.
        if (FieldTypeEnum.BASE_DATA == fieldTypeEnum && field instanceof BasedataProp) {
            BasedataProp basedataProp = (BasedataProp) field;
            dynamicObject.set("refkey", basedataProp.getBaseEntityId());
        } else if (FieldTypeEnum.AMOUNTPROP == fieldTypeEnum && field instanceof AmountProp) {
            AmountProp amountProp = (AmountProp) field;
            dynamicObject.set("refkey", amountProp.getControlPropName());
        }
        // The change flag is ignored here because the record is new anyway.
        handleFieldLengthLimit(dynamicObject, field);
        // New records start with status "C", enabled, with creation and modification time both set
        // to the pass timestamp.
        dynamicObject.set("status", "C");
        dynamicObject.set("enable", "1");
        dynamicObject.set("isedit", !isNotEditableField(notEidtableFields, field.getName()));
        dynamicObject.set("createtime", createTime);
        dynamicObject.set("modifytime", createTime);
        return dynamicObject;
    }

    private static boolean handleFieldLengthLimit(DynamicObject dynamicObject, IDataEntityProperty field) {
        // Limits not set by a branch below stay blank or zero, so a record whose type no longer
        // carries limits has them cleared. For example, a text field with max length 100 and a
        // stored max of "50" is rewritten to "100" and reports a change.
        String max = " ";
        String min = " ";
        int maxCount = 0;
        int precision = 0;
        int scale = 0;
        if (field instanceof TextProp) {
            TextProp textProp = (TextProp) field;
            max = String.valueOf(textProp.getMaxLenth());
            min = String.valueOf(textProp.getMinLenth());
        } else if (field instanceof AttachmentProp) {
            AttachmentProp attachmentProp = (AttachmentProp) field;
            max = String.valueOf(attachmentProp.getMaxAtmSize());
            maxCount = attachmentProp.getMaxAtmCount();
        } else if (field instanceof PictureProp) {
            // Picture size is read from the page's picture field, found through the record's group
            // page info; missing page info or no such field leaves max blank.
            DynamicObject pageInfo = dynamicObject.getDynamicObject("group").getDynamicObject("pageinfo");
            if (pageInfo != null) {
                PictureField pictureField = getPictureField(pageInfo.getString("number"), field.getName());
                if (pictureField != null) {
                    max = String.valueOf(pictureField.getMaxImgSize());
                }
            }
        } else if (field instanceof DecimalProp) {
            DecimalProp decimalProp = (DecimalProp) field;
            if (decimalProp.getMax() != null) {
                max = decimalProp.getMax().toString();
            }
            if (decimalProp.getMin() != null) {
                min = decimalProp.getMin().toString();
            }
            precision = decimalProp.getPrecision();
            scale = decimalProp.getScale();
        }
        // Each limit is written only when it differs from the stored value, so the result is true
        // only when at least one changed.
        boolean isChange = false;
        if (!max.equals(dynamicObject.getString("max"))) {
            dynamicObject.set("max", max);
            isChange = true;
        }
        if (!min.equals(dynamicObject.getString("min"))) {
            dynamicObject.set("min", min);
            isChange = true;
        }
        if (maxCount != dynamicObject.getInt("maxcount")) {
            dynamicObject.set("maxcount", maxCount);
            isChange = true;
        }
        if (precision != dynamicObject.getInt("precision")) {
            dynamicObject.set("precision", precision);
            isChange = true;
        }
        if (scale != dynamicObject.getInt("scale")) {
            dynamicObject.set("scale", scale);
            isChange = true;
        }
        return isChange;
    }

    private static PictureField getPictureField(String pageNumber, String fieldName) {
        Map<String, PictureField> pictureFieldMap = PICTUREFIELD_THREADLOCAL.get();
        // The map is built only when this thread has none, from the entity metadata of the page
        // given on that call. Until saveOrUpdateSrouce removes it, it holds only that page's
        // picture fields.
        if (pictureFieldMap == null) {
            pictureFieldMap = new HashMap<>(16);
            String id = MetadataDao.getIdByNumber(pageNumber, MetaCategory.Entity);
            if (HRStringUtils.isNotEmpty(id)) {
                AbstractMetadata abstractMetadata = MetadataDao.readRuntimeMeta(id, MetaCategory.Entity);
                if (abstractMetadata instanceof EntityMetadata) {
                    EntityMetadata entityMetadata = (EntityMetadata) abstractMetadata;
                    List<EntityItem<?>> items = entityMetadata.getItems();
                    if (!CollectionUtils.isEmpty(items)) {
                        for (EntityItem item : items) {
                            if (item instanceof PictureField) {
                                // The key pairs the page number with the item key, matching the
                                // lookup below.
                                pictureFieldMap.put(pageNumber + ":" + item.getKey(), (PictureField) item);
                            }
                        }
                    }
                }
            }

            PICTUREFIELD_THREADLOCAL.set(pictureFieldMap);
        }

        // Null when the field is not a picture field of the cached page.
        return pictureFieldMap.get(pageNumber + ":" + fieldName);
    }

    /**
     * 处理已经从表单删除但依旧存于信息组字段表的数据
     *
     * @param sources          信息组字段
     * @param fields           表单字段信息
     * @param updateCollection 待更新集合
     */
    private static void handleDeleteField(DynamicObject[] sources,
            Map<String, IDataEntityProperty> fields,
            DynamicObjectCollection updateCollection,
            Date modifyTime) {
        // Nothing is disabled when there are no stored records or no page fields.
        if (sources == null || sources.length == 0 || CollectionUtils.isEmpty(fields)) {
            return;
        }
        // Each stored number is checked against the page field keys, and empty keys are skipped.
        // Example: stored {a,b} and page fields {a,c} give b set to "0", stamped and appended to
        // the update batch.
        for (DynamicObject dynamicObject : sources) {
            boolean isExist = false;
            for (Entry<String, IDataEntityProperty> field : fields.entrySet()) {
                String name = field.getKey();
                String fieldName = dynamicObject.getString("number");
                if (HRStringUtils.isEmpty(name)) {
                    continue;
                }
                if (HRStringUtils.equals(name, fieldName)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                dynamicObject.set("enable", "0");
                dynamicObject.set("modifytime", modifyTime);
                updateCollection.add(dynamicObject);
            }
        }
    }

    /**
     * 获取引用ID
     */
    public static List<Long> getRefId(DynamicObjectCollection dynamicObjects) {
        // Ids of the objects referenced under REF_FIELD, skipping rows without a reference; an
        // empty collection gives an empty list.
        List<Long> refIds = new ArrayList<>();
        if (!CollectionUtils.isEmpty(dynamicObjects)) {
            refIds = dynamicObjects.stream()
                    .filter(val -> val.getDynamicObject(MultiViewConfigConstants.REF_FIELD) != null)
                    .map(val -> getRefId(val))
                    .collect(Collectors.toList());
        }
        return refIds;

    }

    public static List<Long> getGroupId(DynamicObjectCollection dynamicObjects) {
        // Logs the whole collection as JSON, then returns the group id of each referenced object,
        // skipping rows with no reference or whose reference has no group.
        LOGGER.info("InfoGroupFieldHelper getGroupId:{}", SerializationUtils.toJsonString(dynamicObjects));
        List<Long> refIds = new ArrayList<>();
        if (!CollectionUtils.isEmpty(dynamicObjects)) {
            refIds = dynamicObjects.stream()
                    .filter(val -> val.getDynamicObject(MultiViewConfigConstants.REF_FIELD) != null)
                    .filter(val -> val.getDynamicObject(MultiViewConfigConstants.REF_FIELD).getDynamicObject("group") != null)
                    .map(val -> val.getDynamicObject(MultiViewConfigConstants.REF_FIELD).getDynamicObject("group").getLong("id"))
                    .collect(Collectors.toList());
        }
        return refIds;
    }

    public static Long getRefId(DynamicObject dynamicObject) {
        // Returns 0 rather than null when the row or its reference is missing.
        if (dynamicObject != null && dynamicObject.getDynamicObject(MultiViewConfigConstants.REF_FIELD) != null) {
            return dynamicObject.getDynamicObject(MultiViewConfigConstants.REF_FIELD).getLong("id");
        }
        return 0L;
    }

    public static Set<Long> selectedGroupIds(DynamicObjectCollection dynamicObjects) {
        Set<Long> groupIdSet = new HashSet<>();
        if (!CollectionUtils.isEmpty(dynamicObjects)) {
            // The collection's entity type name decides the config area, whose code prefixes
            // "groupid" to form the column read from each row.
            boolean isMainArea = InfoGroupHelper.isMainArea(dynamicObjects.getDynamicObjectType().getName());
            String groupIdKey = InfoGroupHelper.getConfigArea(isMainArea).getCode() + "groupid";
            for (DynamicObject dy : dynamicObjects) {
                String groupId = dy.getString(groupIdKey);
                // Rows with "root" or a "sub_" prefix are skipped; every other value must parse as
                // a long, or Long.valueOf throws NumberFormatException.
                if ("root".equals(groupId) || groupId.startsWith("sub_")) {
                    continue;
                }
                groupIdSet.add(Long.valueOf(groupId));
            }
        }
        return groupIdSet;
    }

    public static boolean isSubGroup(String nodeId) {
        // True only for a non-empty id starting with "sub_", the same prefix selectedGroupIds
        // skips.
        return !HRStringUtils.isEmpty(nodeId) && nodeId.startsWith("sub_");
    }

    public static DynamicObject[] getAvailableGroup(Long belongId, String viewlocation, boolean isEmployee,
            List<String> pageNumbers) {
        // Enabled registrations of the given group, restricted to the listed page numbers only
        // when a list is given.
        QFilter groupFilter = new QFilter("group", "=", belongId).and("enable", "=", "1");
        if (!CollectionUtils.isEmpty(pageNumbers)) {
            groupFilter.and("pageinfo.number", "in", pageNumbers);
        }
        QFilter typeFilter = new QFilter("viewlocation", "=", viewlocation);
        // The main view location also accepts registrations marked common.
        if (ConfigAreaEnum.MAIN.getValue().equals(viewlocation)) {
            typeFilter.or("viewlocation", "=", ConfigAreaEnum.COMMON.getValue());
        }
        // Common business type is always included, plus employee or admin depending on isEmployee;
        // only pageinfo is loaded.
        QFilter businessTypeFilter = new QFilter("businesstype", "=", BusinessTypeEnum.COMMON.getCode());
        if (isEmployee) {
            businessTypeFilter.or("businesstype", "=", BusinessTypeEnum.EMPLOYEE.getCode());
        } else {
            businessTypeFilter.or("businesstype", "=", BusinessTypeEnum.ADMIN.getCode());
        }
        return INFOGROUPPAGEREG_HELPER.query("pageinfo", new QFilter[]{groupFilter, typeFilter, businessTypeFilter});
    }

    public static String getPageInfoNumber(DynamicObject pageRegDy) {
        // Null when there is no registration or it has no page bound.
        if (pageRegDy != null && pageRegDy.getDynamicObject("pageinfo") != null) {
            return pageRegDy.getDynamicObject("pageinfo").getString("number");
        }
        return null;
    }

    public static String getPageInfoNumber(Long groupId) {
        // Null or non-positive ids return null without querying.
        if (groupId != null && groupId > 0) {
            DynamicObject pageRegDy = INFOGROUPPAGEREG_HELPER.queryOne("pageinfo", groupId);
            return getPageInfoNumber(pageRegDy);
        }
        return null;
    }

}
