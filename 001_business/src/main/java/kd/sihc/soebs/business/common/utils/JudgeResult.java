/*
 * Carries the outcome of a condition check: a match flag and the primary keys that matched. Both
 * start as false and an empty list, and JudgeConditionService sets the flag and replaces the list
 * only when at least one id matched.
 */
package kd.sihc.soebs.business.common.utils;

import java.util.List;

import org.apache.commons.compress.utils.Lists;

/**
 * @Description 判断结果
 **/
public class JudgeResult {
    /**
     * 是否匹配
     */
    private boolean isMatched = false;

    /**
     * 匹配到的主键
     */
    private List<Long> matchedList = Lists.newArrayList();

    public boolean isMatched() {
        return isMatched;
    }

    public void setMatched(boolean matched) {
        isMatched = matched;
    }

    public List<Long> getMatchedList() {
        return matchedList;
    }

    public void setMatchedList(List<Long> matchedList) {
        this.matchedList = matchedList;
    }

    @Override
    public String toString() {
        return "JudgeResult{" +
                "isMatched=" + isMatched +
                ", matchedList=" + matchedList +
                '}';
    }
}
