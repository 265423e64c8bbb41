// Stand-in for the HR SDK's constants of the file pages' attachments and cards.
package kd.sdk.hr.hspm.common.constants;

public interface AttachConstants {

    /** The managing-scope kinds shown on the card: primary and non-primary scope. */
    Long SCOPE_PRIMARY = 1L;
    Long SCOPE_NON_PRIMARY = 0L;
}
