/*
 * Wraps the platform log for a class in a WatchLogger, creating a new wrapper on every call.
 */
package kd.epm.epbs.common.log;

import kd.bos.logging.LogFactory;

public class EpbsLogFactory {

    /**
     * watch为true时infoEnd带上startWatch以来的耗时
     */
    public static WatchLogger getWatchLogInstance(boolean watch, Class<?> type) {
        return new WatchLogger(LogFactory.getLog(type), watch);
    }
}
