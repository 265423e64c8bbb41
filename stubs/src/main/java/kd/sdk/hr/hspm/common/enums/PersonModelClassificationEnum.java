// Stand-in for the HR SDK's classification of a person-model entity by the root it hangs on.
package kd.sdk.hr.hspm.common.enums;

public enum PersonModelClassificationEnum {
    PERATTACHED,
    EMPATTACHED,
    DEPEMPATTACHED
}
