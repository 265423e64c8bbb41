// Stand-in for the HR SDK's common constants: ids of preset base data.
package kd.sdk.hr.hspm.common.constants;

public interface HspmCommonConstants {

    /** The boid of the preset "other school" row of the school base data. */
    Long OTHER_SCHOOL_BOID = 1000L;
}
