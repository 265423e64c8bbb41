// Stand-in for the platform's list column description: the field a list cell shows.
package kd.bos.entity.list.column;

public abstract class AbstractColumnDesc {

    private final String fieldKey;

    public AbstractColumnDesc(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public String getFieldKey() {
        return fieldKey;
    }
}
