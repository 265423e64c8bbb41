/*
 * Carries the text fields read from one side of an identity card (name, sex, nation, birth,
 * address and id number) as strings with no parsing or validation.
 */
package kd.sihc.soebs.common.entity.ocr;

/**
 * 身份证人像面识别结果
 */
public class IdCardBackResult {

    private String name;

    private String sex;

    private String nation;

    /**
     * Kept as text, so whatever date format the recognizer returns is passed on unchanged.
     */
    private String birth;

    private String address;

    /**
     * A string, so leading zeros and any non-digit character are kept; nothing here checks length
     * or checksum.
     */
    private String idNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }
}
