// Stand-in for the platform's identity-number service (bos IIdentityService): checks a number by its country's rule.
package standin.services.bos;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.sdk.hr.hspm.common.utils.IDCardUtils;

public final class IIdentityService {

    private IIdentityService() {
    }

    /**
     * Whether an identity number (params[2]) follows the rule named (params[1]; "CN01", the Chinese resident ID card: 18
     * digits with a birth date and the check code), {"isSuccess": true|false}; a rule the stand-in does not know throws.
     */
    public static Object validIdentityCardNo(Object[] params) {
        if (!"CN01".equals(params[1])) {
            throw new UnsupportedOperationException("no identity rule " + params[1]);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("isSuccess", IDCardUtils.verify18((String) params[2]));
        return result;
    }
}
