/*
 * One sort-rule dimension: the field to sort by, its rank among rules, its direction and whether
 * it is active. The configuration reader fills only fieldKey and ascending, so sortNum and effect
 * stay null on beans built there.
 */
package kd.sihc.soebs.business.domain.sort;

/**
 * @desc 规则维度
 */
public class CadreRuleConfigBean {

    /**
     * 规则 key
     */
    String fieldKey;
    /**
     * 顺序
     */
    String sortNum;
    /**
     * 升序降序
     */
    Boolean ascending;
    /**
     * 是否生效
     */
    String effect;

    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public String getSortNum() {
        return sortNum;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public Boolean getAscending() {
        return ascending;
    }

    /**
     * Must be non-null before the bean reaches CadreSortComparator, which unboxes it when picking
     * the direction.
     */
    public void setAscending(Boolean ascending) {
        this.ascending = ascending;
    }
}
