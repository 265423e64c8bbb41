/*
 * Serializable holder for one cadre file being initialised: a staging-table row id, basic person
 * data and the related person, employment, organisation and cadre-type records as DynamicObject
 * references. Each field is plain mutable state, written and read through its setter and getter
 * with no validation, so any reference field stays null until it is set. toString prints each
 * related record by its "id" value instead of the whole object.
 */
package kd.sihc.soebs.business.init.bo;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Has only the default constructor, so callers fill it through setters. No field is derived from
 * another; for example existEmpPosOrg is not computed from positionDO or adminOrgDO and must be
 * set on its own.
 */
public class CadreFileInitBO implements Serializable {

    /**
     * Fixed at 1; changing it makes Java serialization reject instances that were serialized with
     * the old value, throwing InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 中间表ID
     */
    private Long midTableId;

    /**
     * 名称
     */
    private String name;

    /**
     * 档案编码
     */
    private String number;

    /**
     * 参加工作日期
     */
    private Date workStartDate;

    /**
     * 是否存在任职经历
     */
    private boolean existEmpPosOrg;

    /**
     * hrpi_person
     */
    private DynamicObject personDO;

    /**
     * hrpi_employee
     */
    private DynamicObject employeeDO;

    /**
     * hrpi_depemp
     */
    private DynamicObject depempDO;

    /**
     * 任职公司
     */
    private DynamicObject companyDO;

    /**
     * 行政组织
     */
    private DynamicObject adminOrgDO;

    /**
     * 任职岗位
     */
    private DynamicObject positionDO;

    /**
     * 任职职务
     */
    private DynamicObject jobDO;

    /**
     * 用工关系
     */
    private DynamicObject laborrelTypeDO;

    /**
     * 劳动关系状态
     */
    private DynamicObject laborrelStatusDO;

    /**
     * 所在组织
     */
    private DynamicObject orgDO;

    /**
     * 干部分类
     */
    private DynamicObject cadreTypeDO;

    /**
     * 管理组织
     */
    private DynamicObject manageOrgDO;

    /**
     * 生效日期
     */
    private Date validDate;

    /**
     * Returns the stored Date reference itself, not a copy, so a caller that mutates it also
     * changes this object's workStartDate.
     */
    public Date getWorkStartDate() {
        return workStartDate;
    }

    public void setWorkStartDate(Date workStartDate) {
        this.workStartDate = workStartDate;
    }

    /**
     * The field is a primitive boolean, so it reads false when setExistEmpPosOrg was never called.
     */
    public boolean isExistEmpPosOrg() {
        return existEmpPosOrg;
    }

    public void setExistEmpPosOrg(boolean existEmpPosOrg) {
        this.existEmpPosOrg = existEmpPosOrg;
    }

    /**
     * The field is a boxed Long, so it is null until set, and unboxing it to long would throw
     * NullPointerException.
     */
    public Long getMidTableId() {
        return midTableId;
    }

    public void setMidTableId(Long midTableId) {
        this.midTableId = midTableId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Like the other DynamicObject accessors, this stores and returns the given reference with no
     * check on which entity it comes from.
     */
    public DynamicObject getCompanyDO() {
        return companyDO;
    }

    public void setCompanyDO(DynamicObject companyDO) {
        this.companyDO = companyDO;
    }

    public DynamicObject getAdminOrgDO() {
        return adminOrgDO;
    }

    public void setAdminOrgDO(DynamicObject adminOrgDO) {
        this.adminOrgDO = adminOrgDO;
    }

    public DynamicObject getPositionDO() {
        return positionDO;
    }

    public void setPositionDO(DynamicObject positionDO) {
        this.positionDO = positionDO;
    }

    public DynamicObject getJobDO() {
        return jobDO;
    }

    public void setJobDO(DynamicObject jobDO) {
        this.jobDO = jobDO;
    }

    public DynamicObject getLaborrelTypeDO() {
        return laborrelTypeDO;
    }

    public void setLaborrelTypeDO(DynamicObject laborrelTypeDO) {
        this.laborrelTypeDO = laborrelTypeDO;
    }

    public DynamicObject getLaborrelStatusDO() {
        return laborrelStatusDO;
    }

    public void setLaborrelStatusDO(DynamicObject laborrelStatusDO) {
        this.laborrelStatusDO = laborrelStatusDO;
    }

    public DynamicObject getOrgDO() {
        return orgDO;
    }

    public void setOrgDO(DynamicObject orgDO) {
        this.orgDO = orgDO;
    }

    public DynamicObject getCadreTypeDO() {
        return cadreTypeDO;
    }

    public void setCadreTypeDO(DynamicObject cadreTypeDO) {
        this.cadreTypeDO = cadreTypeDO;
    }

    public DynamicObject getManageOrgDO() {
        return manageOrgDO;
    }

    public void setManageOrgDO(DynamicObject manageOrgDO) {
        this.manageOrgDO = manageOrgDO;
    }

    /**
     * Returns the stored Date reference, not a copy, just as getWorkStartDate does.
     */
    public Date getValidDate() {
        return validDate;
    }

    public void setValidDate(Date validDate) {
        this.validDate = validDate;
    }

    public DynamicObject getPersonDO() {
        return personDO;
    }

    public void setPersonDO(DynamicObject personDO) {
        this.personDO = personDO;
    }

    public DynamicObject getEmployeeDO() {
        return employeeDO;
    }

    public void setEmployeeDO(DynamicObject employeeDO) {
        this.employeeDO = employeeDO;
    }

    public DynamicObject getDepempDO() {
        return depempDO;
    }

    public void setDepempDO(DynamicObject depempDO) {
        this.depempDO = depempDO;
    }

    /**
     * Keeps log output short by printing related records as ids instead of their full contents.
     */
    @Override
    public String toString() {
        // Each DynamicObject field is printed as getLong("id"), or as 0L when the field is null. A
        // positionDO with id 42 prints "positionDO=42", and an unset one prints "positionDO=0", so
        // a record whose id is 0 looks the same as a missing one. Dates print through
        // Date.toString, and the flag prints under the label isExistEmpPosOrg.
        return "CadreFileInitBO{" +
                "midTableId=" + midTableId +
                ", name='" + name + '\'' +
                ", number='" + number + '\'' +
                ", workStartDate=" + workStartDate +
                ", isExistEmpPosOrg=" + existEmpPosOrg +
                ", personDO=" + (Objects.isNull(personDO) ? 0L : personDO.getLong("id")) +
                ", employeeDO=" + (Objects.isNull(employeeDO) ? 0L : employeeDO.getLong("id")) +
                ", depempDO=" + (Objects.isNull(depempDO) ? 0L : depempDO.getLong("id")) +
                ", companyDO=" + (Objects.isNull(companyDO) ? 0L : companyDO.getLong("id")) +
                ", adminOrgDO=" + (Objects.isNull(adminOrgDO) ? 0L : adminOrgDO.getLong("id")) +
                ", positionDO=" + (Objects.isNull(positionDO) ? 0L : positionDO.getLong("id")) +
                ", jobDO=" + (Objects.isNull(jobDO) ? 0L : jobDO.getLong("id")) +
                ", laborrelTypeDO=" + (Objects.isNull(laborrelTypeDO) ? 0L : laborrelTypeDO.getLong("id")) +
                ", laborrelStatusDO=" + (Objects.isNull(laborrelStatusDO) ? 0L : laborrelStatusDO.getLong("id")) +
                ", orgDO=" + (Objects.isNull(orgDO) ? 0L : orgDO.getLong("id")) +
                ", cadreTypeDO=" + (Objects.isNull(cadreTypeDO) ? 0L : cadreTypeDO.getLong("id")) +
                ", manageOrgDO=" + (Objects.isNull(manageOrgDO) ? 0L : manageOrgDO.getLong("id")) +
                ", validDate=" + validDate +
                '}';
    }
}
