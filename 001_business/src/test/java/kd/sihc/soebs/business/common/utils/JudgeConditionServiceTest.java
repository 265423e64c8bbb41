/*
 * Runs a rule-matching scenario where only rule 1 matches the data. It then calls
 * JudgeConditionHelper and SIHCBooleanPareUtils directly to check number, string and date
 * operators, bracketed and/or expressions, and the fallback of RuleOperatorEnum.getEnum.
 */
package kd.sihc.soebs.business.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Date;

import org.junit.jupiter.api.Test;

import kd.sihc.soebs.business.common.enums.RuleOperatorEnum;
import standin.Host;

class JudgeConditionServiceTest {

    @Test
    void onlyTheRuleThatHoldsForTheDataMatches() throws Exception {
        String out = Host.run(new File("../scenarios/p1-judge-condition.json"));
        assertTrue(out.contains("returned: JudgeResult{isMatched=true, matchedList=[1]}"), out);
    }

    @Test
    void numberOperatorsCompareTheDataWithTheThreshold() {
        // Read the call as threshold, operator, data: 30 < 35 holds, 35 < 35 does not, and a null
        // threshold never matches.
        assertTrue(JudgeConditionHelper.judgeNumberCondition("35", 30, RuleOperatorEnum.LESS_THAN));
        assertFalse(JudgeConditionHelper.judgeNumberCondition("35", 35, RuleOperatorEnum.LESS_THAN));
        assertTrue(JudgeConditionHelper.judgeNumberCondition("35", 35, RuleOperatorEnum.GREATER_OR_EQUAL));
        assertFalse(JudgeConditionHelper.judgeNumberCondition("35", null, RuleOperatorEnum.EQUAL));
    }

    @Test
    void stringAndDateOperators() {
        // STARTS_WITH holds when the second argument begins with the first.
        assertTrue(JudgeConditionHelper.judgeStringCondition("abc", "abcdef", RuleOperatorEnum.STARTS_WITH));
        assertFalse(JudgeConditionHelper.judgeStringCondition("def", "abcdef", RuleOperatorEnum.STARTS_WITH));
        // TODAY ignores the first argument and matches the current date; IS_NULL holds for null
        // data.
        assertTrue(JudgeConditionHelper.judgeDateCondition(null, new Date(), RuleOperatorEnum.TODAY));
        assertTrue(JudgeConditionHelper.judgeDateCondition(null, null, RuleOperatorEnum.IS_NULL));
    }

    @Test
    void bracketsAndLogicDecideTheRule() {
        assertTrue(SIHCBooleanPareUtils.dealBrackets("(false|true)&true"));
        assertFalse(SIHCBooleanPareUtils.dealBrackets("false|(true&false)"));
        // This holds only because & binds tighter than |. Read strictly left to right,
        // (true|false)&false would give false.
        assertTrue(SIHCBooleanPareUtils.dealBrackets("true|false&false"));
        // An unknown operator string maps to DEFAULT, not null.
        assertEquals(RuleOperatorEnum.DEFAULT, RuleOperatorEnum.getEnum("??"));
    }
}
