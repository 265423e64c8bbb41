// Stand-in for the platform's logger.
package kd.bos.logging;

public interface Log {

    void info(String message, Object... args);

    void warn(String message, Object... args);

    void error(String message, Object... args);

    void error(String message, Throwable thrown);

    void error(Throwable thrown);

    void debug(String message, Object... args);

    boolean isDebugEnabled();

    boolean isInfoEnabled();
}
