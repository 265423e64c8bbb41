// Stand-in for the HR SDK's constants of drawn schedule (timeline) forms.
package kd.sdk.hr.hspm.common.constants;

public interface ScheduleDrawConstants {
}
