// Stand-in for the HR rule engine's rule condition: its conditions and the expression joining them (a JSON bean).
package kd.bos.ext.hr.ruleengine.infos;

import java.util.ArrayList;
import java.util.List;

public class RuleConditionInfo {

    private List<ConditionInfo> conditionList = new ArrayList<>();
    private List<ConditionExpressInfo> conditionExpressList = new ArrayList<>();

    public List<ConditionInfo> getConditionList() {
        return conditionList;
    }

    public void setConditionList(List<ConditionInfo> conditionList) {
        this.conditionList = conditionList;
    }

    public List<ConditionExpressInfo> getConditionExpressList() {
        return conditionExpressList;
    }

    public void setConditionExpressList(List<ConditionExpressInfo> conditionExpressList) {
        this.conditionExpressList = conditionExpressList;
    }
}
