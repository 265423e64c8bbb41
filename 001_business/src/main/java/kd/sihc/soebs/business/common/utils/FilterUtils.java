/*
 * Shared query filter that keeps only rows whose iscurrentversion field equals "1".
 */
package kd.sihc.soebs.business.common.utils;

import kd.bos.orm.query.QFilter;

public class FilterUtils {

    public static final QFilter CUR_VER_FILTER = new QFilter("iscurrentversion", "=", "1");

}
