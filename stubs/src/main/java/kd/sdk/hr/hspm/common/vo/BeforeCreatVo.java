// Stand-in for the HR SDK's card value object: a field before its label is made (field, texts, data row).
package kd.sdk.hr.hspm.common.vo;

import java.util.Map;

import kd.bos.metadata.form.container.FlexPanelAp;

public class BeforeCreatVo {

    private final Map<String, Object> labMap;
    private final Map<String, String> relMap;
    private final String labType;
    private final Map<String, Object> dataMap;
    private final int index;
    private final FlexPanelAp mainAp;

    public BeforeCreatVo(Map<String, Object> labMap, Map<String, String> relMap, String labType,
            Map<String, Object> dataMap, int index, FlexPanelAp mainAp) {
        this.labMap = labMap;
        this.relMap = relMap;
        this.labType = labType;
        this.dataMap = dataMap;
        this.index = index;
        this.mainAp = mainAp;
    }

    public Map<String, Object> getLabMap() {
        return labMap;
    }

    public Map<String, String> getRelMap() {
        return relMap;
    }

    public String getLabType() {
        return labType;
    }

    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    public int getIndex() {
        return index;
    }

    public FlexPanelAp getMainAp() {
        return mainAp;
    }
}
