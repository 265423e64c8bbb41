/*
 * Mutable carrier of one person's data before a cadre file is handled. It holds personId,
 * depempId, employeeId, cmpempId and personPid, name and org ids, the employment record as a map,
 * and the personnel file entity. Nothing is checked or derived here; every field is null until
 * set.
 */
package kd.sihc.soebs.common.constants.dto.request;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 干部档案预处理信息
 */
public class CadreInfoPreDTO {

    /**
     * All ids are Long wrappers defaulting to null, so a field that was never set must be checked
     * before unboxing to long.
     */
    private Long personId;

    private Long depempId;

    private Long employeeId;

    private Long cmpempId;

    private Long personPid;

    private String personName;

    private Long admOrgId;

    private Long manageOrg;

    private Long cadrecategory;

    /**
     * Has the same Map<String, Object> shape as each entry listEmpposorgrels returns, unlike the
     * DynamicObject held under the same name in BakCadreInfoPreDTO.
     */
    private Map<String, Object> empposorgrelInfo;

    /**
     * Has the same DynamicObject type as the entries getErmanFileByDepEmpId returns, and is held
     * by reference.
     */
    private DynamicObject erManFile;

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public Long getDepempId() {
        return depempId;
    }

    public void setDepempId(Long depempId) {
        this.depempId = depempId;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public Long getCmpempId() {
        return cmpempId;
    }

    public void setCmpempId(Long cmpempId) {
        this.cmpempId = cmpempId;
    }

    public Long getPersonPid() {
        return personPid;
    }

    public void setPersonPid(Long personPid) {
        this.personPid = personPid;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public Long getAdmOrgId() {
        return admOrgId;
    }

    public void setAdmOrgId(Long admOrgId) {
        this.admOrgId = admOrgId;
    }

    public Long getManageOrg() {
        return manageOrg;
    }

    public void setManageOrg(Long manageOrg) {
        this.manageOrg = manageOrg;
    }

    public Long getCadrecategory() {
        return cadrecategory;
    }

    public void setCadrecategory(Long cadrecategory) {
        this.cadrecategory = cadrecategory;
    }

    public Map<String, Object> getEmpposorgrelInfo() {
        return empposorgrelInfo;
    }

    public void setEmpposorgrelInfo(Map<String, Object> empposorgrelInfo) {
        this.empposorgrelInfo = empposorgrelInfo;
    }

    public DynamicObject getErManFile() {
        return erManFile;
    }

    public void setErManFile(DynamicObject erManFile) {
        this.erManFile = erManFile;
    }
}
