// Stand-in for the HR history model's operate types.
package kd.hr.hbp.common.constants.newhismodel;

public enum EnumHisOperateType {
    SAVE_VERSION("save_version"), NO_TIME_SAVE_VERSION("no_time_save_version");

    private final String type;

    EnumHisOperateType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
