// Stand-in for the HR SDK's card value object: the query of a card's rows (entity, fields, filters, order).
package kd.sdk.hr.hspm.common.vo;

import java.util.List;

import kd.bos.orm.query.QFilter;

public class QueryDbVo {

    private QFilter[] filters = new QFilter[0];
    private List<String> fields;
    private String entityId;
    private String orderBy;
    private boolean setToList = true;

    public QueryDbVo() {
    }

    public QueryDbVo(QFilter[] filters, List<String> fields, String entityId) {
        this.filters = filters;
        this.fields = fields;
        this.entityId = entityId;
    }

    public QueryDbVo(QFilter[] filters, List<String> fields, String entityId, String orderBy) {
        this(filters, fields, entityId);
        this.orderBy = orderBy;
    }

    public QFilter[] getFilters() {
        return filters;
    }

    public List<String> getFields() {
        return fields;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public boolean getSetToList() {
        return setToList;
    }

    public void setSetToList(boolean setToList) {
        this.setToList = setToList;
    }

    public void setFilters(QFilter[] filters) {
        this.filters = filters;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
