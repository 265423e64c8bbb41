/*
 * Maps five change modes to the string codes "0" through "4", returned by getChgMode.
 */
package kd.sihc.soebs.common.enums;

public enum ChgModeEnum {

    ADD_NEW("0"),
    MODIFY("1"),
    INVALID("2"),
    DELETE("3"),
    UNCHANGED("4")
    ;

    private String chgMode;

    ChgModeEnum(String chgMode) {
        this.chgMode = chgMode;
    }

    public String getChgMode() {
        return chgMode;
    }

}
