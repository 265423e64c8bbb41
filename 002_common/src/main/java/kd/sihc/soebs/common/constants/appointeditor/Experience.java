/*
 * Mutable record of one experience entry: start and end text, company, department, a single
 * experience string and a type tag, plus optional nested maps, an education list and an extra
 * string map. The constructors fill only the scalar fields, and the last one also fills the extra
 * map. The nested maps and the list are set only through setters and stay null otherwise.
 */
package kd.sihc.soebs.common.constants.appointeditor;

import java.util.List;
import java.util.Map;

/**
 * Does not implement Serializable, unlike CommissionPersonBo, so it cannot be used where Java
 * serialization is required.
 */
public class Experience {

    /**
     * Fields have package access, so classes in this package can read and write them directly
     * without the accessors.
     */
    String startDateTime;
    String endDateTime;
    String company;
    String department;
    String sinExperience;
    String expType;
    /**
     * Null until setAppointExp or setPartAppointExp is called; readers must check both the outer
     * map and each inner map they fetch.
     */
    Map<String, Map<String, String>>  appointExp;
    Map<String, Map<String, String>>  partAppointExp;
    List<String> eduExp;

    Map<String, String> appEmpMap;

    /**
     * Leaves every field null; callers fill what they need through setters.
     */
    public Experience() {
    }

    public Experience(String startDateTime, String endDateTime, String company, String department, String sinExperience, String expType) {
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.company = company;
        this.department = department;
        this.sinExperience = sinExperience;
        this.expType = expType;
    }

    /**
     * Leaves company and department null, unlike the six-argument form.
     */
    public Experience(String startDateTime, String endDateTime, String sinExperience, String expType) {
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.sinExperience = sinExperience;
        this.expType = expType;
    }
    /**
     * Stores the given map reference, not a copy, so later changes the caller makes to that map
     * show through getAppEmpMap.
     */
    public Experience(String startDateTime, String endDateTime, String company, String department, String sinExperience, String expType,Map<String, String> appEmpMap) {
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.company = company;
        this.department = department;
        this.sinExperience = sinExperience;
        this.expType = expType;
        this.appEmpMap = appEmpMap;
    }


    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getExpType() {
        return expType;
    }

    public void setExpType(String expType) {
        this.expType = expType;
    }

    public String getSinExperience() {
        return sinExperience;
    }

    public void setSinExperience(String sinExperience) {
        this.sinExperience = sinExperience;
    }

    /**
     * Returns the stored map itself, so edits made through the result change this object's state.
     */
    public Map<String, Map<String, String>> getAppointExp() {
        return appointExp;
    }

    public void setAppointExp(Map<String, Map<String, String>> appointExp) {
        this.appointExp = appointExp;
    }

    public Map<String, Map<String, String>> getPartAppointExp() {
        return partAppointExp;
    }

    public void setPartAppointExp(Map<String, Map<String, String>> partAppointExp) {
        this.partAppointExp = partAppointExp;
    }

    public List<String> getEduExp() {
        return eduExp;
    }

    public void setEduExp(List<String> eduExp) {
        this.eduExp = eduExp;
    }

    /**
     * Null for objects built by the first three constructors until setAppEmpMap is called.
     */
    public Map<String, String> getAppEmpMap() {
        return appEmpMap;
    }

    public void setAppEmpMap(Map<String, String> appEmpMap) {
        this.appEmpMap = appEmpMap;
    }
}
