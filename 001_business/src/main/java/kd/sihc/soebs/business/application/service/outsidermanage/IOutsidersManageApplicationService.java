/*
 * Contract for finding a person among inner staff and outsiders by name and phone, and for saving
 * or updating an outsider record.
 */
package kd.sihc.soebs.business.application.service.outsidermanage;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

import org.apache.commons.lang3.tuple.Pair;

public interface IOutsidersManageApplicationService {
    /**
     * Implicitly public static final, bound to the soebs_outsiders entity.
     */
    HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("soebs_outsiders");

    /**
     * 根据手机号、姓名查询内部人员、外部人员
     *
     */
    Pair<Boolean,DynamicObject> getInnerAndOutSiders(String name,String phone);

    /**
     * 保存/更新外部人员
     * @param outSiders 外部人员
     */
    Long saveOrUpdateOutSiders(DynamicObject outSiders);


}
