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
}
