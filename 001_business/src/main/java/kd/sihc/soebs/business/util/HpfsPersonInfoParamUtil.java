/*
 * Loads two person-application parameters for an organisation into a map keyed by their parameter
 * keys, turning the empexptype code into an EmpExpTypeEnum.
 */
package kd.sihc.soebs.business.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import kd.sihc.soebs.common.enums.AppParamEnum;

/**
 *  @description: 获取人事事务参数信息
 */
public class HpfsPersonInfoParamUtil {
    // 任职经历生效数据控制参数key
    private static final String EMP_EXP_TYPE = "empexptype";
    // 生效时间在录入时间前是否包含
    private static final String IS_INCLUDE_BEFORE = "isincludebefore";

    public static Map<String, Object> getEmpExpType(Long orgId) {
        Map<String, Object> paramMap = new HashMap<>(2);
        // 任职经历生效数据控制参数
        Object result = AppParamUtil.getAppParam(AppParamEnum.PERSON, orgId, EMP_EXP_TYPE);
        // 生效时间在录入时间前是否包含
        Object isIncludeBefore = AppParamUtil.getAppParam(AppParamEnum.PERSON, orgId, IS_INCLUDE_BEFORE);
        // A missing or non-string empexptype value leaves that key out of the map, so callers
        // reading it get null.
        if (result instanceof String) {
            paramMap.put(EMP_EXP_TYPE, EmpExpTypeEnum.of((String) result));
        }
        // Stored exactly as returned, which may be null.
        paramMap.put(IS_INCLUDE_BEFORE, isIncludeBefore);
        return paramMap;
    }

    /**
     * Uses the fixed organisation id 100000.
     */
    public static Map<String, Object> getEmpExpType() {
        return getEmpExpType(100000L);
    }

    /**
     *  @description: 任职经历生效数据控制 参数 枚举
     */
    public enum EmpExpTypeEnum {

        /**
         * 0.无（未匹配时使用）
         */
        NONE("0"),
        /**
         * 1.全部
         */
        ALL("1"),
        /**
         * 2.只统计业务发生部门对应的人事范围内人员
         */
        ONLY_DEPT("2"),
        /**
         * 3.只统计业务发生时间内，对应部门的任职经历
         */
        ONLY_AND_AFTER_DEPT("3"),
        /**
         * 4.人事业务生效时间前，业务发生部门的任职经历
         */
        ONLY_AND_BEFORE_DEPT("4");

        /**
         * 参数值
         */
        private String value;

        EmpExpTypeEnum(String value) {
            this.value = value;
        }
        public String getValue() {
            return value;
        }

        /**
         * Matches the code string against each constant; an unknown code or null gives NONE. For
         * example, "3" gives ONLY_AND_AFTER_DEPT and "9" gives NONE.
         */
        public static EmpExpTypeEnum of(String value) {
            Optional<EmpExpTypeEnum> first = Arrays.stream(EmpExpTypeEnum.values()).filter(extType -> extType.getValue().equals(value)).findFirst();
            return first.orElse(NONE);
        }

    }
}
