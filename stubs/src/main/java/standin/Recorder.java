// The stand-in host's record of what the project asked of it (messages, logs, forms, notifications).
package standin;

import java.util.ArrayList;
import java.util.List;

public final class Recorder {

    private static final List<String> EVENTS = new ArrayList<>();

    private Recorder() {
    }

    public static synchronized void record(String kind, Object what) {
        EVENTS.add(kind + ": " + what);
    }

    /** What was recorded since the last call, emptied. */
    public static synchronized List<String> drain() {
        List<String> events = new ArrayList<>(EVENTS);
        EVENTS.clear();
        return events;
    }
}
