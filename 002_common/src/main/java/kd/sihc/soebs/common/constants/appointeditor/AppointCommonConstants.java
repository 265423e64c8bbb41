/*
 * Shared string and char constants for the appointment editor: map keys, comparison labels,
 * separator characters, date patterns and info-type tags. As interface fields they are implicitly
 * public static final, so code that implements or imports the interface reads them as compile-time
 * constants.
 */
package kd.sihc.soebs.common.constants.appointeditor;

public interface AppointCommonConstants {
    String MAP_PERSONID = "personid";
    String MAP_BILLID = "billid";
    String MAP_EMPLOYEEID = "employeeid";
    String MAP_RESOURCE = "resource";
    String MAP_APPREM = "1";
    String MAP_CADREINFO = "0";
    String MAP_CUSTOMVIEW = "customview";
    String MAP_CURPOSITION = "curposition";
    String MAP_PROPOSITION = "proposition";
    String MAP_PRODISMISS = "prodismiss";

    String MAP_APPREASON = "appreason";
    String MAP_RESUME = "resume";
    String COM_BEFORE = "before";
    String COM_AFTER = "after";
    String COM_NOBEFORE = "nobefore";
    String COM_NOAFTER = "noafter";
    String COM_EQUALS = "equals";

    /**
     * The separators are char, not String, so they fit StringBuilder.append(char) and
     * indexOf(char); the enumeration comma and the closing bracket are full-width CJK punctuation,
     * while COM_COM is an ASCII comma.
     */
    char COM_AND = '+';
    char COM_CAE = '、';
    char COM_COM = ',';
    char COM_BRA = '）';
    String COM_DASH = "--";
    String COM_FORMAT = "yyyy.MM";
    String COM_DATEFORMAT = "yyyy-MM-dd";

    String INF_EMP = "emp";
    String INF_EDU = "edu";
    String INF_PRE = "pre";

}
