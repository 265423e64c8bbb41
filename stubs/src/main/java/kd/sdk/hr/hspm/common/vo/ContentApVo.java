// Stand-in for the HR SDK's card value object: one data row's card and the panel it goes into.
package kd.sdk.hr.hspm.common.vo;

import java.util.Map;

import kd.bos.metadata.form.container.FlexPanelAp;

public class ContentApVo {

    private final Map<String, Object> dataMap;
    private final FlexPanelAp contentAp;
    private final int index;
    private final int dataSize;
    private final int outIndex;

    public ContentApVo(Map<String, Object> dataMap, FlexPanelAp contentAp, int index, int dataSize, int outIndex) {
        this.dataMap = dataMap;
        this.contentAp = contentAp;
        this.index = index;
        this.dataSize = dataSize;
        this.outIndex = outIndex;
    }

    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    public FlexPanelAp getContentAp() {
        return contentAp;
    }

    public int getIndex() {
        return index;
    }

    public int getDataSize() {
        return dataSize;
    }

    public int getOutIndex() {
        return outIndex;
    }
}
