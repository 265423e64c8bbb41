// The stand-in host's cross-application services: a call (app, service, method) goes to the public static
// method of that name, taking Object[], on the class standin.services.<app>.<service>; an unknown call throws.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class Services {

    private Services() {
    }

    public static Object invoke(String app, String service, String method, Object... params) {
        String name = "standin.services." + app.toLowerCase() + "." + service;
        Method handler;
        try {
            handler = Class.forName(name).getMethod(method, Object[].class);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            throw new UnsupportedOperationException("no stand-in for " + app + "." + service + "." + method);
        }
        try {
            return handler.invoke(null, (Object) params);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
