// Stand-in for the HR history model's request on business objects of an entity.
package kd.hr.hbp.business.domain.model.newhismodel;

import java.util.List;

public class HisBaseBo {

    private String entityNumber;
    private List<Long> boIdList;

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public List<Long> getBoIdList() {
        return boIdList;
    }

    public void setBoIdList(List<Long> boIdList) {
        this.boIdList = boIdList;
    }
}
