/*
 * Checks whether any non-empty map value equals, ignoring case, the locale string's text under
 * that entry's key.
 */
package kd.sihc.soebs.business.domain.util;

import java.util.Map;

import kd.bos.dataentity.entity.ILocaleString;
import kd.hr.hbp.common.util.HRStringUtils;

public class LocaleStringUtil {

    public static boolean existEquals(Map<String, String> items, ILocaleString oldNames) {
        // A null map or a null locale string counts as no match.
        if (items == null || oldNames == null) {
            return false;
        }
        for (Map.Entry<String, String> item : items.entrySet()) {
            String newValue = item.getValue();
            // For example, items {"zh_CN":"Abc"} matches a locale string holding "abc" under
            // zh_CN; empty values never match.
            if (HRStringUtils.isNotEmpty(newValue)
                    && newValue.equalsIgnoreCase((String) oldNames.getItem(item.getKey()))) {
                return true;
            }
        }
        return false;
    }
}
