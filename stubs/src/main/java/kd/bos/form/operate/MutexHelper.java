// Stand-in for the platform's data mutex: an in-process lock registry of (entity, row) per form page;
// a lock held by another page refuses, the same page may take it again; release frees a page's locks.
package kd.bos.form.operate;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.IFormView;
import standin.Recorder;

public class MutexHelper {

    private static final Map<String, String> LOCKS = new HashMap<>();

    public static synchronized boolean require(IFormView view, String entityKey, Object pkId, String operationKey,
            boolean isStrict, StringBuilder errInfo) {
        String lock = entityKey + "#" + pkId;
        String holder = LOCKS.get(lock);
        if (holder != null && !holder.equals(view.getPageId())) {
            if (errInfo != null) {
                errInfo.append("The data is being edited by another user (").append(operationKey).append(").");
            }
            Recorder.record("mutex refused", lock);
            return false;
        }
        LOCKS.put(lock, view.getPageId());
        return true;
    }

    public static synchronized void release(IFormView view) {
        LOCKS.values().removeIf(holder -> holder.equals(view.getPageId()));
    }

    /** Frees every lock (the host does it between runs). */
    public static synchronized void clear() {
        LOCKS.clear();
    }
}
