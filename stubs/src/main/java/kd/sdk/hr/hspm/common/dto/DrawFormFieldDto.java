// Stand-in for the HR SDK's description of a field drawn on a page at run time.
package kd.sdk.hr.hspm.common.dto;

import java.util.List;

import kd.bos.metadata.entity.commonfield.ComboItem;

public class DrawFormFieldDto {

    private String field;
    private String name;
    private Boolean mustInput;
    private String lock;
    private String classSimpleName;
    private String maxSize;
    private String minSize;
    private Integer maxCount;
    private List<ComboItem> comboItemList;
    private String alias;
    private String baseEntityId;
    private String origPageId;
    private String tableName;
    private int scale;
    private int precision;
    private boolean fireUptEvt;
    private int displayStyle;

    public String getField() {
        return field;
    }

    public DrawFormFieldDto setField(String field) {
        this.field = field;
        return this;
    }

    public String getName() {
        return name;
    }

    public DrawFormFieldDto setName(String name) {
        this.name = name;
        return this;
    }

    public Boolean getMustInput() {
        return mustInput;
    }

    public DrawFormFieldDto setMustInput(Boolean mustInput) {
        this.mustInput = mustInput;
        return this;
    }

    public String getLock() {
        return lock;
    }

    public DrawFormFieldDto setLock(String lock) {
        this.lock = lock;
        return this;
    }

    public String getClassSimpleName() {
        return classSimpleName;
    }

    public DrawFormFieldDto setClassSimpleName(String classSimpleName) {
        this.classSimpleName = classSimpleName;
        return this;
    }

    public String getMaxSize() {
        return maxSize;
    }

    public DrawFormFieldDto setMaxSize(String maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public String getMinSize() {
        return minSize;
    }

    public DrawFormFieldDto setMinSize(String minSize) {
        this.minSize = minSize;
        return this;
    }

    public Integer getMaxCount() {
        return maxCount;
    }

    public DrawFormFieldDto setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public List<ComboItem> getComboItemList() {
        return comboItemList;
    }

    public DrawFormFieldDto setComboItemList(List<ComboItem> comboItemList) {
        this.comboItemList = comboItemList;
        return this;
    }

    /** Editable or not, as the configuration's "isedit" says: a field that may not be edited is locked ("edit"). */
    public DrawFormFieldDto setLock(boolean isEdit) {
        this.lock = isEdit ? "" : "edit";
        return this;
    }

    public boolean isMustInput() {
        return Boolean.TRUE.equals(mustInput);
    }

    public DrawFormFieldDto setMaxSize(Object maxSize) {
        this.maxSize = maxSize == null ? null : maxSize.toString();
        return this;
    }

    public DrawFormFieldDto setMinSize(Object minSize) {
        this.minSize = minSize == null ? null : minSize.toString();
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public DrawFormFieldDto setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    /** The base-data entity of a base-data field. */
    public String getBaseEntityId() {
        return baseEntityId;
    }

    public DrawFormFieldDto setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
        return this;
    }

    /** The entity (page) the field comes from. */
    public String getOrigPageId() {
        return origPageId;
    }

    public DrawFormFieldDto setOrigPageId(String origPageId) {
        this.origPageId = origPageId;
        return this;
    }

    public String getTableName() {
        return tableName;
    }

    public DrawFormFieldDto setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    public int getScale() {
        return scale;
    }

    public DrawFormFieldDto setScale(int scale) {
        this.scale = scale;
        return this;
    }

    public int getPrecision() {
        return precision;
    }

    public DrawFormFieldDto setPrecision(int precision) {
        this.precision = precision;
        return this;
    }

    public boolean isFireUptEvt() {
        return fireUptEvt;
    }

    public DrawFormFieldDto setFireUptEvt(boolean fireUptEvt) {
        this.fireUptEvt = fireUptEvt;
        return this;
    }

    public int getDisplayStyle() {
        return displayStyle;
    }

    public DrawFormFieldDto setDisplayStyle(int displayStyle) {
        this.displayStyle = displayStyle;
        return this;
    }
}
