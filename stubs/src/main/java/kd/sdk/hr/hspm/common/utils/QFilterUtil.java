// Stand-in for the HR SDK's filter helper: the filter of person-model rows whose initialisation is finished.
package kd.sdk.hr.hspm.common.utils;

import kd.bos.orm.query.QFilter;

public class QFilterUtil {

    /** initstatus = "2" (initialised). */
    public static QFilter getInitStatusFinish() {
        return new QFilter("initstatus", "=", "2");
    }
}
