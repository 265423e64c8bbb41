// Stand-in for the HR SDK's card value object: a field's label once made, and the panel it goes into.
package kd.sdk.hr.hspm.common.vo;

import java.util.Map;

import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;

public class AfterCreatVo {

    private final Map<String, Object> labMap;
    private final LabelAp fieldAp;
    private final String labType;
    private final Map<String, Object> dataMap;
    private final FlexPanelAp mainAp;
    private Style style;
    private String field;

    public AfterCreatVo(Map<String, Object> labMap, LabelAp fieldAp, String labType, Map<String, Object> dataMap,
            FlexPanelAp mainAp) {
        this.labMap = labMap;
        this.fieldAp = fieldAp;
        this.labType = labType;
        this.dataMap = dataMap;
        this.mainAp = mainAp;
    }

    public Map<String, Object> getLabMap() {
        return labMap;
    }

    public LabelAp getFieldAp() {
        return fieldAp;
    }

    public String getLabType() {
        return labType;
    }

    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    public FlexPanelAp getMainAp() {
        return mainAp;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    /** The configuration of the field the label shows (the same map as getLabMap). */
    public Map<String, Object> getFiledMap() {
        return labMap;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }
}
