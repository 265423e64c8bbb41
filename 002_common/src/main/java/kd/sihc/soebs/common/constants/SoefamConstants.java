/*
 * Holds operation keys as lowercase strings, all of them different, so a key matches at most one
 * constant with equals.
 */
package kd.sihc.soebs.common.constants;

/**
 *
 * @description : 操作标识常量
 */
public interface SoefamConstants {
    /**
     * 全转正
     */
    String INSTOREREMIN = "instoreremin";
    /**
     * 登记转正
     */
    String REGSTORE = "regstore";
    String NOTINREG = "notinreg";
    /**
     * 全替换
     */
    String REPREMAIN = "repremain";
    /**
     * RECREMAIN and REPREMAIN differ only in their first three letters, so check the key carefully
     * when choosing between them.
     */
    String RECREMAIN = "recremain";
    /**
     * 全归还
     */
    String RETURNREMAIN = "returnremain";
    /**
     * 登记替换
     */
    String REPLACE = "replace";
    /**
     * 登记借调
     */
    String REGLOAN = "regloan";
    /**
     * 登记任期借调
     */
    String REGTERMINLOAN = "regterminloan";
    /**
     * 登记归还
     */
    String RETURNREG = "returnreg";
    /**
     * 全借调
     */
    String OUTREMAIN = "outremain";
    /**
     * 登记借出
     */
    String OUTREG = "outreg";
    /**
     * 生效
     */
    String AUDITEFF = "auditeff";
    String PREIGNORE = "preignore";
    /**
     * 失效
     */
    String AUDITLOSEEFF = "auditloseeff";
    /**
     * 变更
     */
    String MODPERTYPE = "modpertype";
}
