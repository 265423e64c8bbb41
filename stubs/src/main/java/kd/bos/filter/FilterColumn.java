// Stand-in for the platform's filter column of a list's filter container.
package kd.bos.filter;

public class FilterColumn {

    private String fieldName;
    private Object defaultValue;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public String toString() {
        return fieldName + "=" + defaultValue;
    }
}
