// Stand-in for the HR platform's extension-point proxy factory.
package kd.hr.hbp.business.service.diff;

import java.util.Map;

public class HRPlugInProxyFactory {

    public static <T> HRPluginProxy<T> create(T standard, Class<T> type, String extensionPoint, Map<String, Object> filter) {
        return new HRPluginProxy<>(standard);
    }
}
