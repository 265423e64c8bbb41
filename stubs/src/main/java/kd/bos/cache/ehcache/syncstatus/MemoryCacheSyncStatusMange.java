// Stand-in for the platform's cache sync status manager: a fresh unique id (from the store's sequence).
package kd.bos.cache.ehcache.syncstatus;

import standin.Store;

public class MemoryCacheSyncStatusMange {

    public static long getUid() {
        return Store.nextId();
    }
}
