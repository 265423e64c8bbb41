// Stand-in for BES MQ's collection helpers, handing on to commons-collections.
package com.bes.mq.util;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return org.apache.commons.collections.CollectionUtils.isEmpty(collection);
    }
}
