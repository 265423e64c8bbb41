/*
 * Checks whether a phone number belongs to a person who is currently on board. It reads the
 * current, active hrpi_percontact rows with that phone, collects their person ids, and hands them
 * to UniquenessCheckUtil.getOnBoardEmployee. It answers true when that call returns anything.
 */
package kd.sihc.soebs.business.application.external;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.business.util.UniquenessCheckUtil;

/**
 * 查询系统内人员（hrpi）的外部服务
 */
public class GetHrPersonExternalService {
    private static final HRBaseServiceHelper PERCONTACT_HELPER = new HRBaseServiceHelper("hrpi_percontact");

    /**
     * 手机号码是否属于系统内在职员工
     *
     * @param phone 手机号码
     * @return true-存在
     */
    public boolean existInnerPerson(String phone) {
        QFilter qFilter = new QFilter("iscurrentversion", "=", "1").and("datastatus", "=", "1");
        QFilter phoneFilter = new QFilter("phone", "=", phone);
        DynamicObject[] percontactDys = PERCONTACT_HELPER.query("person,phone", new QFilter[]{qFilter, phoneFilter});
        // With no matching contact row there is no person to check, so the answer is false without
        // a second lookup.
        if (!ArrayUtils.isNotEmpty(percontactDys)) {
            return false;
        }
        // A Set drops duplicate person ids when several contact rows point at the same person.
        Set<Long> personIds = Stream.of(percontactDys).map(val -> val.getLong("person.id")).collect(Collectors.toSet());
        return ArrayUtils.isNotEmpty(UniquenessCheckUtil.getOnBoardEmployee(personIds));
    }
}
