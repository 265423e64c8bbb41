// Stand-in for the HR history model's version states ("1" in effect, "2" superseded, as the project filters them).
package kd.hr.hbp.common.constants.newhismodel;

public enum EnumHisDataVersionStatus {
    EFFECTING("1"), INVALIDED("2");

    private final String status;

    EnumHisDataVersionStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
