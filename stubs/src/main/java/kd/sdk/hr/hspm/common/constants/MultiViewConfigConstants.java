// Stand-in for the HR SDK's multi-view configuration constants.
package kd.sdk.hr.hspm.common.constants;

public interface MultiViewConfigConstants {

    String REF_FIELD = "field";
}
