// Stand-in for the platform's FilterContainerSearchClickArgs list event.
package kd.bos.form.events;

import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.Map;

public class FilterContainerSearchClickArgs extends EventObject {

    private static final long serialVersionUID = 1L;

    private final Map<String, Object> filterValues = new LinkedHashMap<>();

    /** The values searched, by part of the filter container ("fastfilter", "customfilter"...). */
    public Map<String, Object> getFilterValues() {
        return filterValues;
    }

    public FilterContainerSearchClickArgs(Object source) {
        super(source);
    }
}
