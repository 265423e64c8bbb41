/*
 * Carries the fields read from an education certificate as plain strings: diploma id, discipline,
 * school, education, length of study and the start and end years. No value is parsed or checked,
 * so each reads null until set.
 */
package kd.sihc.soebs.common.entity.ocr;

/**
 * 学历证书识别结果
 */
public class EducationResult {

    /**
     * Kept as a string, so leading zeros and letters survive; no format is checked.
     */
    private String diplomaId;

    private String discipline;

    private String school;

    private String education;

    /**
     * The years, startYear and endYear fields are all strings with no arithmetic between them, so
     * a caller that needs them to agree must compare them itself.
     */
    private String years;

    private String startYear;

    private String endYear;

    public String getDiplomaId() {
        return diplomaId;
    }

    public void setDiplomaId(String diplomaId) {
        this.diplomaId = diplomaId;
    }

    public String getDiscipline() {
        return discipline;
    }

    public void setDiscipline(String discipline) {
        this.discipline = discipline;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getYears() {
        return years;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public String getStartYear() {
        return startYear;
    }

    public void setStartYear(String startYear) {
        this.startYear = startYear;
    }

    public String getEndYear() {
        return endYear;
    }

    public void setEndYear(String endYear) {
        this.endYear = endYear;
    }
}
