// Stand-in for the HR SDK's constants of dynamically configured forms.
package kd.sdk.hr.hspm.common.constants;

public interface DynConfigConstants {
}
