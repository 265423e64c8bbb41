// Stand-in for the HR platform's import request: the entity, the batch and the rows to import.
package kd.hr.hbp.common.init;

import java.util.List;
import java.util.Map;

public class InitInParam {

    private final String entityNumber;
    private final String batchNumber;
    private final List<Map<String, Object>> data;

    public InitInParam(String entityNumber, String batchNumber, List<Map<String, Object>> data) {
        this.entityNumber = entityNumber;
        this.batchNumber = batchNumber;
        this.data = data;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public List<Map<String, Object>> getData() {
        return data;
    }
}
