// Stand-in for the platform's request context: the current user and org, settable by the runner.
package kd.bos.context;

public class RequestContext {

    private static RequestContext current = new RequestContext();

    private long currUserId = 1L;
    private long orgId = 1L;
    private String globalSessionId = "session";

    public static RequestContext get() {
        return current;
    }

    public static void set(RequestContext context) {
        current = context;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    /** The name on the current user's row in the store (bos_user), else the user's id. */
    public String getUserName() {
        kd.bos.dataentity.entity.DynamicObject user = standin.Store.table("bos_user").get(currUserId);
        return user != null ? user.getString("name") : String.valueOf(currUserId);
    }

    public String getGlobalSessionId() {
        return globalSessionId;
    }

    /** The id that traces the request in the logs. */
    public String getTraceId() {
        return globalSessionId + "-" + currUserId;
    }
}
