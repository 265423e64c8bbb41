/*
 * Pairs a person id and a reserve cadre record with an AddStrategy value; implementations of
 * IBakCadreAddStrategyService return lists of these.
 */
package kd.sdk.sihc.soebs.business.service.bakcadre;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.sihc.soecadm.enums.AddStrategy;

/**
 * 后备干部档案加入策略
 */
public class BakCadreAddStrategyBO {

    /**
     * A Long wrapper, so it stays null until set and unboxing it then throws.
     */
    private Long personId;

    private DynamicObject cadre;

    private AddStrategy strategy;

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public DynamicObject getCadre() {
        return cadre;
    }

    public void setCadre(DynamicObject cadre) {
        this.cadre = cadre;
    }

    public AddStrategy getStrategy() {
        return strategy;
    }

    public void setStrategy(AddStrategy strategy) {
        this.strategy = strategy;
    }
}
