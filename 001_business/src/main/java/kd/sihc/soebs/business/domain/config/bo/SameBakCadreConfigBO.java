/*
 * Holds an organisation's own rule for organising backup cadre files: the interval, the days of
 * advance reminder before storage, and the confirm operation type.
 */
package kd.sihc.soebs.business.domain.config.bo;

import java.io.Serializable;

/**
 * @description: 后备干部档案整理组织自定义规则配置BO
 */
public class SameBakCadreConfigBO extends BakCadreFileConfigBO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 整理间隔
     */
    private int period;

    /**
     * 入库提前提醒天数
     */
    private int remindDays;

    /**
     * 入库确认操作
     */
    private String operateType;

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getRemindDays() {
        return remindDays;
    }

    public void setRemindDays(int remindDays) {
        this.remindDays = remindDays;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    /**
     * Values are stored as given with no range or null check, and the org id is set through the
     * inherited setter.
     */
    public SameBakCadreConfigBO(long manageOrgId, int period, int remindDays, String operateType) {
        this.period = period;
        this.remindDays = remindDays;
        this.operateType = operateType;
        setManageOrgId(manageOrgId);
    }

    @Override
    public String toString() {
        // operateType is quoted in the output, so an empty string stays visible.
        return "SameBakCadreConfigBO{" + "period=" + period + ", remindDays=" + remindDays + ", operateType='"
            + operateType + '\'' + ", manageOrgId=" + manageOrgId + '}';
    }
}
