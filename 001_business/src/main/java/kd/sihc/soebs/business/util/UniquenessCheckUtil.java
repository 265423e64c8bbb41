/*
 * Checks whether a phone number, personal email or credential number already belongs to another
 * person who is an on-board employee. Each check returns a Tuple of a pass flag and a message.
 * Each check first queries current, enabled rows (iscurrentversion and datastatus "1") from the
 * contact or credential entity and collects the owning person ids. It passes early when the value
 * belongs to the same person or credential record, and otherwise asks getOnBoardEmployee for
 * matching employees. The first employee returned supplies the number and name used by getExTip,
 * and detail selects between a message naming that person and a generic one.
 */
package kd.sihc.soebs.business.util;

import java.text.MessageFormat;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

public class UniquenessCheckUtil {
    /**
     * Helpers are static and shared by all checks: contact rows hold phone and peremail,
     * credential rows hold number and credentialstype.
     */
    private static final HRBaseServiceHelper PERCONTACT_HELPER = new HRBaseServiceHelper("hrpi_percontact");
    private static final HRBaseServiceHelper PERCRE_HELPER = new HRBaseServiceHelper("hrpi_percre");

    protected static final HRBaseServiceHelper EMPLOYEE_HELPER = new HRBaseServiceHelper("hrpi_employee");


    //校验类型
    public static final int TYPE_PHONE = 1; //手机
    /**
     * These type codes are passed to getExTip to pick the message text; any other value makes it
     * return null.
     */
    public static final int TYPE_CARDNO = 2; //证件
    public static final int TYPE_PEREMAIL = 3; //个人电子邮箱

    /**
     *  校验手机
     * @param personId
     * @param phone
     * @param detail
     * @return true-校验通过，false-校验不通过
     */
    public static Tuple<Boolean, String> checkPhone(long personId, String phone, boolean detail) {
        // A personId of zero or less, or an empty phone, skips the query and passes.
        if (personId <= 0 || !HRStringUtils.isNotEmpty(phone)) {
            return Tuple.create(true, "success");
        }
        // Only current-version rows with datastatus "1" are matched, so historical or disabled
        // contact rows never cause a conflict.
        QFilter qFilter = new QFilter("iscurrentversion", "=", "1").and("datastatus", "=", "1");
        QFilter phoneFilter = new QFilter("phone", "=", phone);
        DynamicObject[] percontactDys = PERCONTACT_HELPER.query("person,phone", new QFilter[]{qFilter, phoneFilter});
        if (!ArrayUtils.isNotEmpty(percontactDys)) {
            return Tuple.create(true, "success");
        }
        // The set removes duplicates when one person has several matching rows.
        Set<Long> personIds = Stream.of(percontactDys).map(val -> val.getLong("person.id")).collect(Collectors.toSet());
        //号码已属于当前人员本人时，忽略
        if (personIds.contains(personId)) {
            return Tuple.create(true, "success");
        }
        // A number held only by persons who are not on board passes, so only such employees block
        // the value.
        DynamicObject[] employeeArray = getOnBoardEmployee(personIds);
        if (!ArrayUtils.isNotEmpty(employeeArray)) {
            return Tuple.create(true, "success");
        }
        // When several on-board persons hold the value, only employeeArray[0], the first row the
        // query returns, is named in the message.
        DynamicObject person = employeeArray[0].getDynamicObject("person");
        return Tuple.create(false, getExTip(person, TYPE_PHONE, detail));
    }

    /**
     *  校验个人电子邮箱
     * @param personId
     * @param perEmail
     * @param detail
     * @return true-校验通过，false-校验不通过
     */
    public static Tuple<Boolean, String> checkPerEmail(long personId, String perEmail, boolean detail) {
        if (personId <= 0 || !HRStringUtils.isNotEmpty(perEmail)) {
            return Tuple.create(true, "success");
        }
        QFilter qFilter = new QFilter("iscurrentversion", "=", "1").and("datastatus", "=", "1");
        QFilter perEmailFilter = new QFilter("peremail", "=", perEmail);
        DynamicObject[] percontactDys = PERCONTACT_HELPER.query("person,peremail", new QFilter[]{qFilter, perEmailFilter});
        // This is the same null-or-empty test that checkPhone makes through ArrayUtils, written
        // out directly.
        if (percontactDys == null || percontactDys.length <= 0) {
            return Tuple.create(true, "success");
        }
        Set<Long> personIds = Stream.of(percontactDys).map(val -> val.getLong("person.id")).collect(Collectors.toSet());
        //邮箱已属于当前人员本人时，忽略
        if (personIds.contains(personId)) {
            return Tuple.create(true, "success");
        }
        DynamicObject[] employeeArray = getOnBoardEmployee(personIds);
        if (!ArrayUtils.isNotEmpty(employeeArray)) {
            return Tuple.create(true, "success");
        }
        DynamicObject person = employeeArray[0].getDynamicObject("person");
        return Tuple.create(false, getExTip(person, TYPE_PEREMAIL, detail));
    }

    /**
     * Returns the person field of current-version employee rows with businessstatus "1" and
     * labrelstatusprd equal to 1010 for the given ids; every caller here passes a set built from a
     * non-empty query result.
     */
    public static DynamicObject[] getOnBoardEmployee(Set<Long> personIds) {
        QFilter qFilter = new QFilter("laborrelstatus.labrelstatusprd", "=", 1010L);
        QFilter personFilter = new QFilter("person.id", "in", personIds);
        QFilter businessStatus = new QFilter("businessstatus", "=", "1");
        QFilter curVersion = new QFilter("iscurrentversion", "=", "1");
        return EMPLOYEE_HELPER.query("person", new QFilter[]{personFilter, qFilter, businessStatus, curVersion});
    }

    /**
     * 校验证件
     *
     * @param percreId
     * @param typeId
     * @param cardNo
     * @param detail
     * @return true-校验通过，false-校验不通过
     */
    public static Tuple<Boolean, String> checkCardNo(Long percreId, Long typeId, String cardNo, boolean detail) {
        QFilter filter = new QFilter("number", "=", cardNo)
                .and("datastatus", "=", "1")
                .and("iscurrentversion", "=", "1");
        // The credential type filter is added only for a positive typeId; otherwise the number is
        // matched across every credential type.
        if (null != typeId && typeId > 0) {
            filter.and("credentialstype", "=", typeId);
        }

        DynamicObject[] percreDys = PERCRE_HELPER.query("number,person", new QFilter[]{filter});
        if (ArrayUtils.isNotEmpty(percreDys)) {
            // If any returned row is the credential being edited (id equals percreId), the check
            // passes without examining the other matches.
            Optional<DynamicObject> opt = Stream.of(percreDys).filter(val -> val.getLong("id") == percreId).findAny();
            //获取的证件实体id跟当前证件实体id是否相同
            if (!opt.isPresent()) {
                // For example, if two other persons hold the number and one of them is on board,
                // the check fails and names that employee.
                Set<Long> personIds = Stream.of(percreDys).map(val -> val.getLong("person.id")).collect(Collectors.toSet());
                DynamicObject[] employeeArray = getOnBoardEmployee(personIds);
                if (ArrayUtils.isNotEmpty(employeeArray)) {
                    DynamicObject person = employeeArray[0].getDynamicObject("person");
                    return Tuple.create(false, getExTip(person, TYPE_CARDNO, detail));
                }
            }

        }
        return Tuple.create(true, "success");
    }

    /**
     * 异常提示
     * @param person
     * @param type
     * @param detail
     */
    private static String getExTip(DynamicObject person, int type, boolean detail) {
        // The number and name come from the person object taken from the employee row.
        String repeatNumber = person.getString("number");
        String repeatName = person.getString("name");
        switch (type) {
            case TYPE_PHONE:
                // MessageFormat fills {0} with the person number and {1} with the name before the
                // text is loaded under its resource key.
                return detail ? ResManager.loadKDString(MessageFormat.format("手机号码与【{0}：{1}】重复，请重新修改", repeatNumber, repeatName), "UniquenessCheckUtil_0", "sihc-soebs-business")
                        : ResManager.loadKDString("手机号码与系统中在职员工重复，请重新修改", "UniquenessCheckUtil_1", "sihc-soebs-business");

            case TYPE_CARDNO:
                return detail ? ResManager.loadKDString(MessageFormat.format("证件号码与【{0}：{1}】重复，请重新修改", repeatNumber, repeatName), "UniquenessCheckUtil_2", "sihc-soebs-business")
                        : ResManager.loadKDString("证件号码与系统中在职员工重复，请重新修改", "UniquenessCheckUtil_3", "sihc-soebs-business");
            case TYPE_PEREMAIL:
                return detail ? ResManager.loadKDString(MessageFormat.format("个人电子邮箱与【{0}：{1}】重复，请重新修改", repeatNumber, repeatName), "UniquenessCheckUtil_4", "sihc-soebs-business")
                        : ResManager.loadKDString("个人电子邮箱与系统中在职员工重复，请重新修改", "UniquenessCheckUtil_5", "sihc-soebs-business");
            // Unknown type codes yield null instead of a message.
            default:
                return null;
        }
    }


}
