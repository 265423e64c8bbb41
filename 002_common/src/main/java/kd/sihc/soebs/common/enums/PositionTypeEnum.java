/*
 * Maps three position kinds, standard position, position and job, to the string numbers "0" to
 * "2".
 */
package kd.sihc.soebs.common.enums;

public enum PositionTypeEnum {

    STANDER_POSITION("0"),
    POSITION("1"),
    JOB("2")
    ;

    private String number;

    PositionTypeEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

}
