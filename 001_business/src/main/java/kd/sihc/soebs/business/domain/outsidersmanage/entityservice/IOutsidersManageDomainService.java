/*
 * Declares the contract for saving an outside person and gives implementations one shared helper
 * bound to the soebs_outsiders entity.
 */
package kd.sihc.soebs.business.domain.outsidersmanage.entityservice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public interface IOutsidersManageDomainService {

    HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("soebs_outsiders");

    /**
     * @description: 保存外部人员
     */
    Long saveOrUpdateOutSiders(DynamicObject outSider);
}
