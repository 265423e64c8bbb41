/*
 * Holds the values that each cadre file needs when its snapshot is built: create source, new
 * manage org, quit type and quit reason. It has only getters and setters and does no checks.
 * CadreFileSnapDomainService reads one instance per cadre file id.
 */
package kd.sihc.soebs.business.domain.cadrefile;

public class CadreFileSnapBO {

    /** 创建来源 */
    private String createSource;
    /** 新管理归属 */
    private Long newManagerOrgId;
    /** 离任类型 */
    private Long quitTypeId;
    /** 离任原因 */
    private Object quitReason;

    public String getCreateSource() {
        return createSource;
    }

    public void setCreateSource(String createSource) {
        this.createSource = createSource;
    }

    public Long getQuitTypeId() {
        return quitTypeId;
    }

    public void setQuitTypeId(Long quitTypeId) {
        this.quitTypeId = quitTypeId;
    }

    /**
     * The reason is typed as Object and is copied as it stands into the snapshot's quitreason
     * field.
     */
    public Object getQuitReason() {
        return quitReason;
    }

    public void setQuitReason(Object quitReason) {
        this.quitReason = quitReason;
    }

    public Long getNewManagerOrgId() {
        return newManagerOrgId;
    }

    public void setNewManagerOrgId(Long newManagerOrgId) {
        this.newManagerOrgId = newManagerOrgId;
    }
}
