/*
 * Decides which stored rule conditions a given data map satisfies. judgeByData parses each
 * condition JSON into a RuleConditionInfo, and parseAndJudge has each single condition judged into
 * a name-to-boolean map. getExpressStr joins those booleans into an expression string of
 * true/false, brackets, & and |, following the rule's expression list, and
 * SIHCBooleanPareUtils.dealBrackets reduces that string to one boolean. Ids whose rule comes out
 * true are collected in iteration order and wrapped in a JudgeResult.
 */
package kd.sihc.soebs.business.common.utils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.ext.hr.ruleengine.infos.ConditionExpressInfo;
import kd.bos.ext.hr.ruleengine.infos.ConditionInfo;
import kd.bos.ext.hr.ruleengine.infos.RuleConditionInfo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sihc.soebs.business.common.constants.SOEBSStringUtils;
import kd.sihc.soebs.business.common.enums.RuleOperatorEnum;

public class JudgeConditionService {


    private static final Log LOG = LogFactory.getLog(JudgeConditionService.class);

    /**
     * Maps RuleOperatorEnum values to query operator text; it is filled once by the static block
     * below and only read afterwards.
     */
    private static Map<String, String> operatorMap = Maps.newHashMapWithExpectedSize(6);
    static {

        operatorMap.put(RuleOperatorEnum.EQUAL.getValue(), "=");
        operatorMap.put(RuleOperatorEnum.NOT_EQUAL.getValue(), "!=");
        operatorMap.put(RuleOperatorEnum.IN.getValue(), "in");
        operatorMap.put(RuleOperatorEnum.NOT_IN.getValue(), "not in");
        operatorMap.put(RuleOperatorEnum.IS_NULL.getValue(), "is null");
        operatorMap.put(RuleOperatorEnum.IS_NOT_NULL.getValue(), "is not null");

    }

    /**
     * Walks the conditions in the LinkedHashMap's insertion order, so the matched ids come back in
     * that same order; data is shared read-only across all rules.
     */
    public static JudgeResult judgeByData(LinkedHashMap<Long, String> conditions, Map<String, Object> data) {

        List<Long> mathedList = Lists.newArrayList();

        conditions.forEach((id, condition) -> {

            RuleConditionInfo accessDto = getRuleCondition(condition);
            // A condition whose JSON could not be parsed is skipped, so its id simply never
            // appears among the matches.
            if (accessDto == null) {
                return;
            }
            List<ConditionInfo> conditionList = accessDto.getConditionList();
            parseAndJudge(data, mathedList, id, accessDto, conditionList);

        });
        return packageJudgeResult(mathedList);
    }

    public static void parseAndJudge(Map<String, Object> data, List<Long> mathedList, Long id, RuleConditionInfo accessDto, List<ConditionInfo> conditionList) {
        Map<String, Boolean> resultMap = Maps.newHashMapWithExpectedSize(data.size());

        // A rule with no individual conditions always counts as matched, without building or
        // evaluating any expression.
        if (conditionList == null || conditionList.size() == 0) {
            mathedList.add(id);
            return;
        }

        // resultMap is handed to the helper for every condition; getExpressStr then looks each
        // expression term up in it by name.
        conditionList.forEach(conditionDto -> JudgeConditionHelper.judgeCondition(data, resultMap, conditionDto));

        StringBuilder expressStr = getExpressStr(resultMap, accessDto.getConditionExpressList());

        // If evaluating the built string throws, the error is logged with the id and expression,
        // and that id is left unmatched instead of failing the whole judgement.
        try {
            if (SIHCBooleanPareUtils.dealBrackets(String.valueOf(expressStr))) {
                mathedList.add(id);
            }
        } catch (Exception e) {
            LOG.error("JudgeConditionService dealBrackets error id:{},expressStr:{},error{}", id, expressStr, e);
        }
    }

    /**
     * When nothing matched, only the flag is set, and the result keeps its default empty list
     * rather than the caller's list.
     */
    private static JudgeResult packageJudgeResult(List<Long> mathedList) {
        JudgeResult judgeResult = new JudgeResult();
        if (mathedList.size() > 0) {
            judgeResult.setMatched(true);
            judgeResult.setMatchedList(mathedList);
        } else {
            judgeResult.setMatched(false);
        }

        return judgeResult;
    }


    /**
     * Turns the ordered expression terms into a bracketed boolean string. Example: A with left "("
     * and logical "and", B with right ")" and logical "or", then C; with A=true, B=false, C=true
     * this yields "(true&false)|true".
     */
    public static StringBuilder getExpressStr(Map<String, Boolean> resultMap, List<ConditionExpressInfo> conditionExpressList) {
        StringBuilder sb = new StringBuilder();
        for (ConditionExpressInfo e : conditionExpressList) {
            String leftBracket = e.getLeftBracket();
            String name = e.getName();
            String rightBracket = e.getRightBracket();
            String logical = e.getLogical();

            if (SOEBSStringUtils.isNotEmpty(leftBracket)) {
                sb.append(leftBracket);
            }
            Boolean result = resultMap.get(name);
            // A term whose name has no entry in resultMap is written as false.
            if (result == null) {
                result = false;
            }
            sb.append(result);
            if (SOEBSStringUtils.isNotEmpty(rightBracket)) {
                sb.append(rightBracket);
            }
            if (SOEBSStringUtils.isNotEmpty(logical)) {
                // Spaces are removed before comparing, so " and " still becomes '&'; any other
                // non-empty logical value is written as '|'.
                logical = logical.replaceAll(" ", "");
                if (SOEBSStringUtils.equals("and", logical)) {
                    sb.append('&');
                } else {
                    sb.append('|');
                }
            }
        }
        return sb;
    }


    /**
     * Returns null rather than throwing when the JSON cannot be deserialized; the failure is only
     * logged as a warning.
     */
    public static RuleConditionInfo getRuleCondition(String conditionJson) {
        RuleConditionInfo accessDto = null;
        try {
            accessDto = SerializationUtils.fromJsonString(conditionJson, RuleConditionInfo.class);
        } catch (Exception e) {
            LOG.warn("JsonProcessingException", e);
        }
        return accessDto;
    }


}
