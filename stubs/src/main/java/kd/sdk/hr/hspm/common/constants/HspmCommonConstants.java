// Stand-in for the HR SDK's common constants: ids of preset base data.
package kd.sdk.hr.hspm.common.constants;

public interface HspmCommonConstants {

    /** The boid of the preset "other school" row of the school base data. */
    Long OTHER_SCHOOL_BOID = 1000L;

    /** Ids of the preset base data rows numbered 1010...1150 (sexes, certificate types, labour relation statuses). */
    Long NUMBER_1010_ID = 1010L;
    Long NUMBER_1020_ID = 1020L;
    Long NUMBER_1030_ID = 1030L;
    Long NUMBER_1040_ID = 1040L;
    Long NUMBER_1050_ID = 1050L;
    Long NUMBER_1060_ID = 1060L;
    Long NUMBER_1070_ID = 1070L;
    Long NUMBER_1080_ID = 1080L;
    Long NUMBER_1090_ID = 1090L;
    Long NUMBER_1100_ID = 1100L;
    Long NUMBER_1110_ID = 1110L;
    Long NUMBER_1120_ID = 1120L;
    Long NUMBER_1130_ID = 1130L;
    Long NUMBER_1140_ID = 1140L;
    Long NUMBER_1150_ID = 1150L;

    /** The id of the preset variation type 101240 (job adjustment). */
    Long VARIATION_TYPE_101240 = 101240L;
}
