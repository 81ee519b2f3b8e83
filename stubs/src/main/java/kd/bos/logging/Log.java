// Stand-in of the kd.bos host platform: only the members that the project calls.
package kd.bos.logging;

public interface Log {
    void info(String message);

    void warn(String message);

    void error(String message);

    void error(String message, Throwable t);
}
