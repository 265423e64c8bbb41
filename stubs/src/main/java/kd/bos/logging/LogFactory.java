// Stand-in for the platform's log factory: logs go to stderr, {} filled slf4j-style.
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> clazz) {
        return getLog(clazz.getSimpleName());
    }

    public static Log getLog(String name) {
        return new Log() {
            @Override
            public void info(String message, Object... args) {
                write("INFO", message, args);
            }

            @Override
            public void warn(String message, Object... args) {
                write("WARN", message, args);
            }

            @Override
            public void error(String message, Object... args) {
                write("ERROR", message, args);
            }

            @Override
            public void error(String message, Throwable thrown) {
                write("ERROR", message, thrown);
            }

            @Override
            public void error(Throwable thrown) {
                write("ERROR", "", thrown);
            }

            // Debug output is dropped and isDebugEnabled is always false in this stub, whereas the
            // platform's log follows its configured level.
            @Override
            public void debug(String message, Object... args) {
            }

            @Override
            public boolean isDebugEnabled() {
                return false;
            }

            @Override
            public boolean isInfoEnabled() {
                return true;
            }

            private void write(String level, String message, Object... args) {
                StringBuilder text = new StringBuilder(String.valueOf(message));
                Throwable thrown = null;
                for (Object arg : args) {
                    int at = text.indexOf("{}");
                    if (at >= 0) {
                        text.replace(at, at + 2, String.valueOf(arg));
                    } else if (arg instanceof Throwable) {
                        thrown = (Throwable) arg;
                    } else {
                        text.append(' ').append(arg);
                    }
                }
                if (thrown != null) {
                    text.append(" : ").append(thrown);
                }
                System.err.println("[" + level + "] " + name + " " + text);
            }
        };
    }
}
