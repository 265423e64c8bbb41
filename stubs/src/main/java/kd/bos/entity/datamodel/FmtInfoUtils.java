// Stand-in for the platform's number format helper: the format of amounts in a currency.
package kd.bos.entity.datamodel;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class FmtInfoUtils {

    /** The number format of a currency: its sign and its amount precision. */
    public static Map<String, Object> getCurrencyFmt(DynamicObject currency) {
        Map<String, Object> format = new LinkedHashMap<>();
        if (currency != null) {
            format.put("sign", currency.get("sign"));
            format.put("precision", currency.get("amtprecision"));
        }
        return format;
    }
}
