/*
 * Serializable holder for one person in the appointment flow: personal details, two parallel
 * groups of department, position, job and standard-position fields prefixed commission and
 * prevent, current posts, and publication details. It holds no logic. Every field has its own
 * setter and getter, and two public time fields can also be reached directly.
 */
package kd.sihc.soebs.common.constants.appointeditor;

import java.io.Serializable;

/**
 * 拟任职人员信息封装对象
 */
public class CommissionPersonBo implements Serializable {

    /**
     * A fixed id keeps the serialized form stable between builds as long as the fields stay
     * compatible. Every field is a String, Long or Integer, and all three are Serializable.
     */
    private static final long serialVersionUID = -4984830713911739838L;

    private String personName; // 姓名
    private String personGender; // 性别
    private String number; // 编号
    /**
     * The only Long field; every other id here is a String, so comparing personId with those ids
     * needs an explicit conversion.
     */
    private Long personId; // 人员基础ID
    private String nation; // 民族
    private String birthDay; // 出生年月
    private String politic; // 政治面貌
    /**
     * A String rather than a boolean, so its allowed values are whatever the code that fills it
     * writes.
     */
    private String highLeve; // 是否高学历
    /**
     * Each id and name is set separately, so nothing here keeps an id matched to its name; the
     * caller must set both.
     */
    private String commissionDeptId; // 拟任部门ID
    private String commissionDeptName; // 拟任部门名称
    private String commissionPositionId; // 拟任岗位Id
    private String commissionPositionName; // 拟任岗位名称
    private String commissionJobId; // 拟任职务ID
    private String commissionJobName; // 拟任职务名称
    private String commissionStandardPositionId; // 拟任标准岗位ID
    private String commissionStandardPositionName; // 拟任标准岗位名称

    /**
     * The prevent group mirrors the commission group field for field: department, position, job
     * and standard position, each as an id and a name.
     */
    private String preventDeptId; // 拟免部门ID
    private String preventDeptName; // 拟免部门名称
    private String preventPositionId; // 拟免岗位Id
    private String preventPositionName; // 拟免岗位
    private String preventJobId; // 拟免职务
    private String preventJobName; // 拟免职务名称
    private String preventStandardPositionId; // 拟免标准岗位ID
    private String preventStandardPositionName; // 拟免标准岗位名称
    private String currentDept; // 现部门
    private String currentPosition; // 现岗位
    /**
     * A boxed Integer that stays null until set; unboxing it into int arithmetic before then
     * throws NullPointerException.
     */
    private Integer planNum; // 公示处室数
    private String planUnit; // 公示单位名称
    /**
     * These two time fields are public, so they can be changed without their setters. All three
     * time fields are plain strings, and no format is checked.
     */
    public String publishTime; // 公示时间
    public String publicStartTime; // 公示开始时间
    private String publicEndTime; // 公示结束时间

    public String getCurrentDept() {
        return currentDept;
    }

    /**
     * Stores the value as given, with no trimming, so null and empty strings are accepted; every
     * setter in this class behaves the same way.
     */
    public void setCurrentDept(String currentDept) {
        this.currentDept = currentDept;
    }

    public String getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(String currentPosition) {
        this.currentPosition = currentPosition;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPersonGender() {
        return personGender;
    }

    public void setPersonGender(String personGender) {
        this.personGender = personGender;
    }

    /**
     * Returns null when no id has been set; unboxing it to long at that point throws
     * NullPointerException.
     */
    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getCommissionDeptId() {
        return commissionDeptId;
    }

    public void setCommissionDeptId(String commissionDeptId) {
        this.commissionDeptId = commissionDeptId;
    }

    public String getCommissionDeptName() {
        return commissionDeptName;
    }

    public void setCommissionDeptName(String commissionDeptName) {
        this.commissionDeptName = commissionDeptName;
    }

    public String getCommissionPositionId() {
        return commissionPositionId;
    }

    public void setCommissionPositionId(String commissionPositionId) {
        this.commissionPositionId = commissionPositionId;
    }

    public String getCommissionPositionName() {
        return commissionPositionName;
    }

    public void setCommissionPositionName(String commissionPositionName) {
        this.commissionPositionName = commissionPositionName;
    }

    public String getPreventDeptId() {
        return preventDeptId;
    }

    public void setPreventDeptId(String preventDeptId) {
        this.preventDeptId = preventDeptId;
    }

    public String getPreventDeptName() {
        return preventDeptName;
    }

    public void setPreventDeptName(String preventDeptName) {
        this.preventDeptName = preventDeptName;
    }

    public String getPreventPositionId() {
        return preventPositionId;
    }

    public void setPreventPositionId(String preventPositionId) {
        this.preventPositionId = preventPositionId;
    }

    public String getPreventPositionName() {
        return preventPositionName;
    }

    public void setPreventPositionName(String preventPositionName) {
        this.preventPositionName = preventPositionName;
    }

    public String getPolitic() {
        return politic;
    }

    public void setPolitic(String politic) {
        this.politic = politic;
    }

    public String getHighLeve() {
        return highLeve;
    }

    public void setHighLeve(String highLeve) {
        this.highLeve = highLeve;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    /**
     * Returns null rather than zero when planNum was never set.
     */
    public Integer getPlanNum() {
        return planNum;
    }

    public void setPlanNum(Integer planNum) {
        this.planNum = planNum;
    }

    public String getPlanUnit() {
        return planUnit;
    }

    public void setPlanUnit(String planUnit) {
        this.planUnit = planUnit;
    }

    /**
     * Reads the public field, so it returns whatever was last written, either through
     * setPublishTime or by direct assignment.
     */
    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Like publishTime, this field is public, so direct writes bypass setPublicStartTime.
     */
    public String getPublicStartTime() {
        return publicStartTime;
    }

    public void setPublicStartTime(String publicStartTime) {
        this.publicStartTime = publicStartTime;
    }

    /**
     * publicEndTime is private, unlike the other two time fields, so only setPublicEndTime changes
     * it.
     */
    public String getPublicEndTime() {
        return publicEndTime;
    }

    public void setPublicEndTime(String publicEndTime) {
        this.publicEndTime = publicEndTime;
    }

    public String getCommissionJobId() {
        return commissionJobId;
    }

    public void setCommissionJobId(String commissionJobId) {
        this.commissionJobId = commissionJobId;
    }

    public String getCommissionJobName() {
        return commissionJobName;
    }

    public void setCommissionJobName(String commissionJobName) {
        this.commissionJobName = commissionJobName;
    }

    public String getCommissionStandardPositionId() {
        return commissionStandardPositionId;
    }

    public void setCommissionStandardPositionId(String commissionStandardPositionId) {
        this.commissionStandardPositionId = commissionStandardPositionId;
    }

    public String getCommissionStandardPositionName() {
        return commissionStandardPositionName;
    }

    public void setCommissionStandardPositionName(String commissionStandardPositionName) {
        this.commissionStandardPositionName = commissionStandardPositionName;
    }

    /**
     * Prevent fields are independent of their commission counterparts; setting one never touches
     * the other.
     */
    public String getPreventJobId() {
        return preventJobId;
    }

    public void setPreventJobId(String preventJobId) {
        this.preventJobId = preventJobId;
    }

    public String getPreventJobName() {
        return preventJobName;
    }

    public void setPreventJobName(String preventJobName) {
        this.preventJobName = preventJobName;
    }

    public String getPreventStandardPositionId() {
        return preventStandardPositionId;
    }

    public void setPreventStandardPositionId(String preventStandardPositionId) {
        this.preventStandardPositionId = preventStandardPositionId;
    }

    /**
     * The class defines no equals, hashCode or toString, so two instances holding the same values
     * compare unequal and print in the default Object form.
     */
    public String getPreventStandardPositionName() {
        return preventStandardPositionName;
    }

    public void setPreventStandardPositionName(String preventStandardPositionName) {
        this.preventStandardPositionName = preventStandardPositionName;
    }



}
