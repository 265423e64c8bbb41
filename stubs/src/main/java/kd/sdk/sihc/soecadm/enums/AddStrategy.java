// Stand-in for the appointment app's (soecadm) add strategy of a backup cadre.
package kd.sdk.sihc.soecadm.enums;

public enum AddStrategy {
    NEW, ADDVERSION
}
