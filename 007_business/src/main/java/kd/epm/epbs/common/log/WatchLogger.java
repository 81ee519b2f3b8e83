/*
 * Wraps a platform log. startWatch stores a start time for the current thread, and infoEnd logs a
 * message, adding the elapsed milliseconds when timing is on and a start exists.
 */
package kd.epm.epbs.common.log;

import kd.bos.logging.Log;

/**
 * 计时日志：startWatch 开始计时（按线程），infoEnd 写出耗时
 */
public class WatchLogger {
    private final Log log;
    private final boolean watch;
    /**
     * The start time is kept per thread, so threads sharing one logger time their work
     * independently.
     */
    private final ThreadLocal<Long> start = new ThreadLocal<>();

    public WatchLogger(Log log, boolean watch) {
        this.log = log;
        this.watch = watch;
    }

    public void startWatch() {
        start.set(System.currentTimeMillis());
    }

    public void info(String message) {
        log.info(message);
    }

    public void infoEnd(String message) {
        Long begin = start.get();
        // The start is cleared here, so a second infoEnd without a new startWatch logs only the
        // plain message.
        start.remove();
        log.info(watch && begin != null ? message + ", cost " + (System.currentTimeMillis() - begin) + "ms" : message);
    }

    public void error(String message) {
        log.error(message);
    }
}
