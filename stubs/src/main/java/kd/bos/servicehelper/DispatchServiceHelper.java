// Stand-in for the platform's cross-application calls: dispatched to the host's stand-in services.
package kd.bos.servicehelper;

import standin.Services;

public class DispatchServiceHelper {

    public static Object invokeBizService(String cloud, String app, String service, String method, Object... params) {
        return Services.invoke(app, service, method, params);
    }

    public static Object invokeBOSService(String app, String service, String method, Object... params) {
        return Services.invoke(app, service, method, params);
    }
}
