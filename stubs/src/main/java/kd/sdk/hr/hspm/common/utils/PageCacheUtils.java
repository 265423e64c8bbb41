// Stand-in for the HR SDK's page cache helper: the cache of the file's home page (the outermost view).
package kd.sdk.hr.hspm.common.utils;

import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;

public class PageCacheUtils {

    /** The page cache of the page the view is shown in, up to the outermost one. */
    public static IPageCache getHomePageCache(IFormView view) {
        IFormView home = view;
        while (home.getParentView() != null) {
            home = home.getParentView();
        }
        return home.getPageCache();
    }
}
