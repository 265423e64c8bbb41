/*
 * Serializable base for the backup-cadre file organising settings of one managing organisation. It
 * holds only that organisation's id, which subclasses set in their constructors via
 * setManageOrgId.
 */
package kd.sihc.soebs.business.domain.config.bo;

import java.io.Serializable;

/**
 * @description: 后备干部档案整理配置基类
 */
public abstract class BakCadreFileConfigBO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 管理组织id
     */
    protected long manageOrgId;

    public long getManageOrgId() {
        return manageOrgId;
    }

    public void setManageOrgId(long manageOrgId) {
        this.manageOrgId = manageOrgId;
    }

    @Override
    public String toString() {
        return "BakCadreFileConfigBO{" + "manageOrgId=" + manageOrgId + '}';
    }
}
