// Stand-in for the platform's transaction handle: the outermost one puts the store back on a rollback.
package kd.bos.db.tx;

import standin.Store;

/**
 * Depth is static, shared across threads and requiresNew scopes, unlike platform transactions,
 * which are per thread.
 */
public class TXHandle implements AutoCloseable {

    private static int depth;
    private static boolean rollback;
    private static Object snapshot;

    private final boolean joined;

    TXHandle(boolean joined) {
        this.joined = joined;
        if (joined) {
            synchronized (TXHandle.class) {
                if (depth++ == 0) {
                    rollback = false;
                    snapshot = Store.snapshot();
                }
            }
        }
    }

    public void markRollback() {
        synchronized (TXHandle.class) {
            rollback = true;
        }
    }

    @Override
    public void close() {
        if (joined) {
            synchronized (TXHandle.class) {
                if (--depth == 0) {
                    if (rollback) {
                        Store.restore(snapshot);
                    }
                    snapshot = null;
                }
            }
        }
    }
}
