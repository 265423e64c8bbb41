/*
 * Groups snapshot data for one cadre file snapshot under an entry group key and an entity relation
 * key. It is a plain mutable holder with no logic or validation.
 */
package kd.sihc.soebs.business.application.service.cadre;

import java.util.List;

public class CadreFileSnapHisBO {

    /**
     * 分录组
     */
    private String groupKey;

    /**
     * 实体关系key
     */
    private String entityKey;

    /**
     * 干部档案快照id
     */
    private Long cadreFileSnapId;

    /**
     * 干部快照数据
     */
    private List<CadreFileSnapDataBo> snapData;

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }

    public Long getCadreFileSnapId() {
        return cadreFileSnapId;
    }

    public void setCadreFileSnapId(Long cadreFileSnapId) {
        this.cadreFileSnapId = cadreFileSnapId;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this object's data; it
     * stays null until set.
     */
    public List<CadreFileSnapDataBo> getSnapData() {
        return snapData;
    }

    public void setSnapData(List<CadreFileSnapDataBo> snapData) {
        this.snapData = snapData;
    }
}
