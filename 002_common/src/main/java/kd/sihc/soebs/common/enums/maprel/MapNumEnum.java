/*
 * Holds two mapping numbers as fixed strings, read through getCode.
 */
package kd.sihc.soebs.common.enums.maprel;

public enum MapNumEnum {
    REM_MAP("1010_S"),
    APPT_MAP("1020_S");

    final String code;

    MapNumEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
