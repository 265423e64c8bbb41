// Stand-in for the HR platform's cross-application calls: dispatched to the host's stand-in services.
package kd.hr.hbp.business.servicehelper;

import standin.Services;

public class HRMServiceHelper {

    public static Object invokeHRMPService(String app, String service, String method, Object[] params) {
        return Services.invoke(app, service, method, params);
    }

    public static Object invokeBizService(String cloud, String app, String service, String method, Object[] params) {
        return Services.invoke(app, service, method, params);
    }

    public static Object invokeHRService(String app, String service, String method, Object[] params) {
        return Services.invoke(app, service, method, params);
    }
}
