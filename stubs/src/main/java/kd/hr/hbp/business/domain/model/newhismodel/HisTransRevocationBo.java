// Stand-in for the HR history model's revocation of one entity's versions.
package kd.hr.hbp.business.domain.model.newhismodel;

public class HisTransRevocationBo {

    private String entityNumber;

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }
}
