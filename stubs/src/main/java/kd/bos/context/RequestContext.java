// Stand-in for the host platform's request context: the user, org and account of the current request.
package kd.bos.context;

import java.util.UUID;

public class RequestContext {

    private static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<>();
    /** The context last set, seen by threads that set none (the host's and the pool's). */
    private static volatile RequestContext lastSet;

    private long currUserId;
    private long orgId;
    private String accountId;
    private final String traceId = UUID.randomUUID().toString();

    public static RequestContext get() {
        RequestContext context = CURRENT.get();
        return context == null ? lastSet : context;
    }

    public static void set(RequestContext context) {
        CURRENT.set(context);
        lastSet = context;
    }

    public String getUserId() {
        return String.valueOf(currUserId);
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

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getTraceId() {
        return traceId;
    }
}
