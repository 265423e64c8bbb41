package kd.sihc.soebs.business.common.constants;

/**
 * 规则类常量
 */
public interface RuleConstants {
    // id
    String ID = "id";
    // 名称
    String NAME ="name";
    // 开关
    String ENABLE = "enable";
    // 日期
    String DATE = "date";

    //规则表达式的拼接运算符
    String EXP_AND = "and";

    //参数类型为外部参数
    String VALUETYPE_PARAM = "1";
}
