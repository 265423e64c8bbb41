// Stand-in for the HR SDK's card value object: a tab's configuration and the card places of its fields.
package kd.sdk.hr.hspm.common.vo;

import java.util.Map;

public class FieldTransVo {

    private final Map<String, Object> tabMap;
    private final CardViewCompareVo compareVo;

    public FieldTransVo(Map<String, Object> tabMap, CardViewCompareVo compareVo) {
        this.tabMap = tabMap;
        this.compareVo = compareVo;
    }

    public Map<String, Object> getTabMap() {
        return tabMap;
    }

    public CardViewCompareVo getCompareVo() {
        return compareVo;
    }
}
