// Stand-in for the HR SDK's queued change record of one person for the personnel-file change log (hpfs).
package kd.sdk.hr.hspm.common.dto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HpfsChgexternalrecordQueueDto {

    private final Long personId;
    private final String formKey;
    private final List<Map<String, Object>> records = new ArrayList<>();

    public HpfsChgexternalrecordQueueDto(Long personId, String formKey) {
        this.personId = personId;
        this.formKey = formKey;
    }

    public Long getPersonId() {
        return personId;
    }

    public String getFormKey() {
        return formKey;
    }

    public List<Map<String, Object>> getRecords() {
        return records;
    }

    @Override
    public String toString() {
        return "person " + personId + " " + formKey + " " + records;
    }
}
