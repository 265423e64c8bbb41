// The stand-in host's cross-application services: (app, service, method) to a function answering from the store.
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class Services {

    private static final Map<String, Function<Object[], Object>> HANDLERS = new ConcurrentHashMap<>();

    private Services() {
    }

    public static void register(String app, String service, String method, Function<Object[], Object> handler) {
        HANDLERS.put(app + "." + service + "." + method, handler);
    }

    public static Object invoke(String app, String service, String method, Object... params) {
        Function<Object[], Object> handler = HANDLERS.get(app + "." + service + "." + method);
        if (handler == null) {
            throw new UnsupportedOperationException("no stand-in for " + app + "." + service + "." + method);
        }
        return handler.apply(params);
    }
}
