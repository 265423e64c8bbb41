// Stand-in for the HR SDK's education certificate type with the fields drawn for it.
package kd.sdk.hr.hspm.common.dto;

import java.util.List;

public class PereduexpcertDynDto {

    private final long certtype;
    private final String name;
    private final List<DrawFormFieldDto> certFieldList;

    public PereduexpcertDynDto(long certtype, String name, List<DrawFormFieldDto> certFieldList) {
        this.certtype = certtype;
        this.name = name;
        this.certFieldList = certFieldList;
    }

    public long getCerttype() {
        return certtype;
    }

    public String getName() {
        return name;
    }

    public List<DrawFormFieldDto> getCertFieldList() {
        return certFieldList;
    }
}
