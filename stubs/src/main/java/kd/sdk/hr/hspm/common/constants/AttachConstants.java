// Stand-in for the HR SDK's constants of the file pages' attachments and cards.
package kd.sdk.hr.hspm.common.constants;

public interface AttachConstants {
}
