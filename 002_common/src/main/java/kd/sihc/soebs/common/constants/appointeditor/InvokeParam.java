/*
 * Carries the four ids that InvokeHandler passes to DispatchServiceHelper.invokeBizService: cloud,
 * app, service and method.
 */
package kd.sihc.soebs.common.constants.appointeditor;

public class InvokeParam {

    private String appId;
    private String serviceId;
    private String methodId;
    private String cloudId;


    /**
     * Arguments come cloud first, then app, service and method. cloudId has no setter, so only
     * this constructor assigns it; the no-argument form leaves it null.
     */
    public InvokeParam(String cloudId, String appId, String serviceId, String methodId) {
        this.appId = appId;
        this.serviceId = serviceId;
        this.methodId = methodId;
        this.cloudId = cloudId;
    }

    public InvokeParam() {
    }

    public String getAppId() {
        return appId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getMethodId() {
        return methodId;
    }


    public String getCloudId() {
        return cloudId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setMethodId(String methodId) {
        this.methodId = methodId;
    }
}
