// Stand-in for the platform's before-F7 event of a list filter column.
package kd.bos.form.field.events;

import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.Map;

public class BeforeFilterF7SelectEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private String fieldName;
    private final Map<String, Object> customParams = new LinkedHashMap<>();

    public BeforeFilterF7SelectEvent(Object source) {
        super(source);
    }

    public BeforeFilterF7SelectEvent(Object source, String fieldName) {
        super(source);
        this.fieldName = fieldName;
    }

    /** The filter column's field whose picker opens. */
    public String getFieldName() {
        return fieldName;
    }

    /** The custom parameters the picker opens with. */
    public Map<String, Object> getCustomParams() {
        return customParams;
    }
}
