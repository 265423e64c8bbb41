/*
 * Carries the fields read from a degree certificate as five plain strings (certificate id,
 * discipline, school, education and degree), with no parsing or checks, so a missing value stays
 * null.
 */
package kd.sihc.soebs.common.entity.ocr;

/**
 * 学位证书识别结果
 */
public class DegreeResult {

    /**
     * Kept as a string, so leading zeros and letters survive as read; this class checks no format
     * or length.
     */
    private String degreeCertificationId;

    private String discipline;

    private String school;

    /**
     * Education and degree are separate fields set independently, so nothing here keeps them
     * consistent with each other.
     */
    private String education;

    private String degree;

    public String getDegreeCertificationId() {
        return degreeCertificationId;
    }

    public void setDegreeCertificationId(String degreeCertificationId) {
        this.degreeCertificationId = degreeCertificationId;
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

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }
}
