/*
 * Carries one snapshot data row: the snapshot main-table id, a row key in an output sub-table, and
 * attachment ids held as a single string, with plain getters and setters only.
 */
package kd.sihc.soebs.business.application.service.cadre;

public class CadreFileSnapDataBo {

    /**
     * 干部快照主表ID
     */
    private Long entityFid;

    /**
     * 输出子表飞页row主键ID
     */
    private Long entityFBoid;

    /**
     * 附件集合
     */
    private String attachmentIds;

    public CadreFileSnapDataBo() {}

    /**
     * Sets only entityFid, which is how getFileSnapData builds the main snapshot row.
     */
    public CadreFileSnapDataBo(Long entityFid) {
        this.entityFid = entityFid;
    }

    public Long getEntityFid() {
        return entityFid;
    }

    public void setEntityFid(Long entityFid) {
        this.entityFid = entityFid;
    }

    public Long getEntityFBoid() {
        return entityFBoid;
    }

    public void setEntityFBoid(Long entityFBoid) {
        this.entityFBoid = entityFBoid;
    }

    public String getAttachmentIds() {
        return attachmentIds;
    }

    public void setAttachmentIds(String attachmentIds) {
        this.attachmentIds = attachmentIds;
    }
}
