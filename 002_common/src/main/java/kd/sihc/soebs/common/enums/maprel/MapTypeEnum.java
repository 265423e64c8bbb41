/*
 * Names three mapping directions, bill to bill, entry to entry and entry to bill, by codes A to C.
 */
package kd.sihc.soebs.common.enums.maprel;

public enum MapTypeEnum {
    // A主表
    BILL_2_BILL("A"),
    // B明细
    ENTRY_2_ENTRY("B"),
    // C子表转主表
    ENTRY_2_BILL("C");

    final String code;

    MapTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
