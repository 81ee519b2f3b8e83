// Stand-in of the kd.bos host platform: only the members that the project calls.
package kd.bos.logging;

/** Writes log lines to standard error. */
public class LogFactory {
    public static Log getLog(Class<?> type) {
        return new Log() {
            public void info(String message) {
                write("INFO", message);
            }

            public void warn(String message) {
                write("WARN", message);
            }

            public void error(String message) {
                write("ERROR", message);
            }

            public void error(String message, Throwable t) {
                write("ERROR", message + " " + t);
            }

            private void write(String level, String message) {
                System.err.println(level + " " + type.getSimpleName() + ": " + message);
            }
        };
    }
}
