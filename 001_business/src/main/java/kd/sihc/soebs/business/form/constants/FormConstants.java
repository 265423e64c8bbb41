/*
 * Holds the operation key sihc_precheck as a shared string constant.
 */
package kd.sihc.soebs.business.form.constants;

public interface FormConstants {
    String OP_SIHC_PRECHECK = "sihc_precheck";
}
