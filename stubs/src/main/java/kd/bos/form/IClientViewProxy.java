// Stand-in for the platform's client view proxy: actions sent to the browser.
package kd.bos.form;

public interface IClientViewProxy {

    void addAction(String actionName, Object param);

    /** Sets a property of a field's editor in the browser. */
    default void setFieldProperty(String key, String property, Object value) {
        addAction("setFieldProperty", key + "." + property + "=" + value);
    }

    /** Sets a property of an entry (or of a control with entry-like data) in the browser. */
    default void setEntryProperty(String key, String property, Object value) {
        addAction("setEntryProperty", key + "." + property + "=" + value);
    }

    /** Sets the number format of a field in the browser. */
    default void setNumFmtInfo(String key, Object fmtInfo) {
        addAction("setNumFmtInfo", key + "=" + fmtInfo);
    }

    /** Calls a method of a control in the browser (sent as an action). */
    default void invokeControlMethod(String key, String methodName, Object... args) {
        addAction("invokeControlMethod", key + "." + methodName + java.util.Arrays.toString(args));
    }
}
