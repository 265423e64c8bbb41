// Stand-in for the HR SDK's result of a person-model (hrpi) write: success, message and the ids written.
package kd.sdk.hr.hspm.common.result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import standin.Values;

public class HrpiServiceOperateResult {

    private final boolean success;
    private final String message;
    private final List<Long> ids = new ArrayList<>();

    private HrpiServiceOperateResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public static HrpiServiceOperateResult build(Boolean success, String message) {
        return new HrpiServiceOperateResult(Boolean.TRUE.equals(success), message);
    }

    public static HrpiServiceOperateResult build(Map<String, Object> resultMap) {
        if (resultMap == null) {
            return new HrpiServiceOperateResult(false, null);
        }
        Object message = resultMap.get("message");
        HrpiServiceOperateResult result = new HrpiServiceOperateResult(Values.toBoolean(resultMap.get("success")),
                message == null ? null : String.valueOf(message));
        Object data = resultMap.get("data");
        Object ids = data instanceof Map ? ((Map<?, ?>) data).get("ids") : data;
        if (ids instanceof Collection) {
            for (Object id : (Collection<?>) ids) {
                // a save answers the ids per entity: [{"entityNumber": .., "ids": [..]}, ..]
                if (id instanceof Map) {
                    for (Object one : (Collection<?>) ((Map<?, ?>) id).get("ids")) {
                        result.ids.add(Values.toLong(one));
                    }
                } else {
                    result.ids.add(Values.toLong(id));
                }
            }
        }
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<Long> getDataMapForIds() {
        return ids;
    }

    @Override
    public String toString() {
        return (success ? "success " : "failure ") + (message == null ? "" : message + " ") + ids;
    }
}
