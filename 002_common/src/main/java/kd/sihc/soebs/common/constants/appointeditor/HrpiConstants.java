/*
 * String identifiers grouped by prefix and written in lowercase with underscores. For most
 * constants the value is the constant name in lowercase, so a constant can be found from its
 * value.
 */
package kd.sihc.soebs.common.constants.appointeditor;

public interface HrpiConstants {

    String HRPI_PERNONTSPROP = "hrpi_pernontsprop";

    String HRPI_EMPJOBREL = "hrpi_empjobrel";

    String HRPI_EMPLOYEE = "hrpi_employee";

    String HRPI_BASELOCATION = "hrpi_baselocation";

    String HRPI_EMPENTREL = "hrpi_empentrel";

    String HRPI_PERREGION = "hrpi_perregion";

    String HRPI_EMPPOSORGREL = "hrpi_empposorgrel";

    String HRPI_PEROCPQUAL = "hrpi_perocpqual";

    String HRPI_PERRPRECORD = "hrpi_perrprecord";

    String HRPI_FAMILYMEMB = "hrpi_familymemb";

    String HRPI_PEREDUEXP = "hrpi_pereduexp";

    String HRPI_CMPEMP = "hrpi_cmpemp";

    String HBPM_POSITIONHR = "hbpm_positionhr";

    String HBJM_JOBHR = "hbjm_jobhr";

    String HAOS_ADMINORGHR = "haos_adminorghr";
    String HAOS_ADMINORGHISHR = "haos_adminorghishr";

    String HRPI_PERSON = "hrpi_person";

	String HRPI_DEPEMP = "hrpi_depemp";

    String BOS_ORG = "bos_org";
    /**
     * This value has no underscore between operation and result, so a search for
     * bos_operation_result finds nothing.
     */
    String BOS_OPERATION_RESULT = "bos_operationresult";
    String BOS_DEVPORTAL_BIZAPP = "bos_devportal_bizapp";
    String BOS_OBJECTTYPE = "bos_objecttype";
    String HRPI_APPOINTREMOVEREL = "hrpi_appointremoverel";
}
