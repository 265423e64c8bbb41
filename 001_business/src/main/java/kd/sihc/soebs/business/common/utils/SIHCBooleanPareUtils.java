/*
 * Evaluates a string made of true, false, &, | and parentheses. dealBrackets repeatedly collapses
 * the innermost bracket into its boolean text, then hands the flat remainder to logicOperate,
 * where & binds tighter than |.
 */
package kd.sihc.soebs.business.common.utils;

/**
 * @desc true,false运算工具类-----去除括号
 */
public class SIHCBooleanPareUtils {
    private SIHCBooleanPareUtils() {
    }

    /**
     * Example: "(true&false)|true" takes the inner "true&false", evaluates it to false, rewrites
     * the string as "false|true", and returns true once no '(' is left.
     */
    public static boolean dealBrackets(String logicExpression) {
        logicExpression = logicExpression.replaceAll(" ", "");
        // Each pass removes one bracket pair, so the loop ends after as many passes as there are
        // '(' characters.
        while (logicExpression.contains("(")) {
            //最右边左括号
            int lasttLeftBracketIndex = -1;
            //该左括号之后的第一个右括号
            int firstRightBracketIndex = -1;
            // Taking the last '(' together with the first ')' after it always yields a bracket
            // that contains no other bracket.
            lasttLeftBracketIndex = logicExpression.lastIndexOf('(');
            if (lasttLeftBracketIndex != -1) {
                firstRightBracketIndex = logicExpression.indexOf(')', lasttLeftBracketIndex);
            }
            /**
             * 如果左括号下标存在，但右括号不存在，则把逻辑表达式最后加上右括号
             */
            if (lasttLeftBracketIndex != -1 && firstRightBracketIndex == -1) {
                // An unclosed '(' is treated as closing at the end of the string, so "true&(false"
                // evaluates like "true&(false)".
                logicExpression += ')';
                //把当前这个左括号对应右括号的下标补出来
                firstRightBracketIndex = logicExpression.indexOf(')', lasttLeftBracketIndex);
            }
            //截取当前最内层括号之间的表达式
            String calculateExpression = logicExpression.substring(lasttLeftBracketIndex + 1, firstRightBracketIndex);
            //调用逻辑运算方法
            Boolean logicResult = logicOperate(calculateExpression);
            //括号替换
            logicExpression = logicExpression.replace("(" + calculateExpression + ")", logicResult.toString());
        }
        // The remaining text has no brackets and is evaluated with & taking precedence over |.
        return logicOperate(logicExpression);
    }

    /**
     * 思路：以布尔表达式“false|true|true&false&true|false” 为例进行说明
     * 1）将该逻辑表达式根据"运算符"分隔出两个字符串数组，布尔运算字符串数组如下：{false,true,true,false,true,false}，计算字符串数组如下：{|,|,&,&,|}
     * 2）初始化布尔变量logicResult为第一个数字字符串转换成boolean类型
     * 3）遍历计算数组，遍历过程查找是否是布尔变量“&”，如果是则找出"&"相邻的下标，对布尔变量和“&”下的布尔值计算
     * ……
     * n）获取最后结果，得出布尔变量的值
     */
    private static Boolean logicOperate(String logicExpression) {
        logicExpression = logicExpression.replaceAll(" ", "");
        //获取到所有的逻辑运算数组（true或者false）
        String logicExpressionValue = logicExpression.replaceAll("\\|", ",");
        // Both operators become commas, so the split gives the operands in order:
        // "false|true&false|true" becomes {false,true,false,true}.
        logicExpressionValue = logicExpressionValue.replaceAll("&", ",");
        String[] arrLogicValue = logicExpressionValue.split(",");

        //获取到所有的运算符（&与|）
        String logicExpressionOperator = logicExpression;
        // Stripping the literals leaves only the operators, giving "|&|" for the example above;
        // operator i sits between operand i and operand i+1.
        logicExpressionOperator = logicExpressionOperator.replaceAll("true", "");
        logicExpressionOperator = logicExpressionOperator.replaceAll("false", "");
        char[] arrOperator = logicExpressionOperator.toCharArray();
        // Boolean.valueOf yields false for any text other than "true", including an empty operand.
        Boolean logicResult = Boolean.valueOf(arrLogicValue[0]);
        // orResult holds the OR of every finished &-run, while logicResult holds the run still in
        // progress.
        boolean orResult = false;
        for (int i = 0; i < arrOperator.length; i++) {
            //如果逻辑运算符是&，则与后一个布尔值做与运算
            if (arrOperator[i] == '&' && i + 1 < arrLogicValue.length) {
                // Traced on the example, where operand 0 is false: '|' closes run 0
                // (orResult=false) and starts a new run at true; '&' makes that run
                // true&&false=false; the final '|' closes it (orResult=false) and starts a run at
                // true; the result is false||true=true.
                logicResult = logicResult && Boolean.parseBoolean(arrLogicValue[i + 1]);
            }
            //如果逻辑运算符是|，则将当前与运算结果并入或运算结果，并以后一个布尔值开始新的与运算
            else if (arrOperator[i] == '|' && i + 1 < arrLogicValue.length) {
                orResult = orResult || logicResult;
                logicResult = Boolean.parseBoolean(arrLogicValue[i + 1]);
            }
        }
        return orResult || logicResult;
    }
}
