/*
 * Builds a page cache key from the current user and session and the given page identifiers.
 */
package kd.sihc.soebs.common.util;

import kd.bos.context.RequestContext;

/**
 * 公共获取页面ID
 */
public class PageUtils {

    /**
     * 获取PageCache缓存页面Id，由当前用户、业务对象、会话、应用、页面编号及根页面Id拼接而成
     *
     * @return 页面Id
     */
    public static String getPageId(String businessObjId, String appId, String pageNum, String rootPageId) {
        long currUserId = RequestContext.get().getCurrUserId();
        String globalSessionId = RequestContext.get().getGlobalSessionId();

        // The parts are joined in this order with no separator, and a null part appends the text
        // null.
        StringBuilder pageId = new StringBuilder(String.valueOf(currUserId));
        pageId.append(businessObjId);
        pageId.append(globalSessionId);
        pageId.append(appId);
        pageId.append(pageNum);
        pageId.append(rootPageId);
        return pageId.toString();
    }

}
