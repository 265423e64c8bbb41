// Stand-in for the platform's client view proxy: actions sent to the browser.
package kd.bos.form;

public interface IClientViewProxy {

    void addAction(String actionName, Object param);

    /** Calls a method of a control in the browser (sent as an action). */
    default void invokeControlMethod(String key, String methodName, Object... args) {
        addAction("invokeControlMethod", key + "." + methodName + java.util.Arrays.toString(args));
    }
}
