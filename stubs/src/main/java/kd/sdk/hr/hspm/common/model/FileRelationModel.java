// Stand-in for the HR SDK's file relations of a person: direct superiors and department heads.
package kd.sdk.hr.hspm.common.model;

import java.util.List;
import java.util.Map;

public class FileRelationModel {

    private List<Map<String, Object>> superList;
    private List<Map<String, Object>> depChargeInfoList;

    public void setSuperList(List<Map<String, Object>> superList) {
        this.superList = superList;
    }

    public void setDepChargeInfoList(List<Map<String, Object>> depChargeInfoList) {
        this.depChargeInfoList = depChargeInfoList;
    }

    public List<Map<String, Object>> getSuperList() {
        return superList;
    }

    public List<Map<String, Object>> getDepChargeInfoList() {
        return depChargeInfoList;
    }
}
