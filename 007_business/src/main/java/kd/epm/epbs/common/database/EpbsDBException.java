/*
 * Business exception thrown by validityRequest when a model or business model is missing.
 */
package kd.epm.epbs.common.database;

import kd.bos.exception.KDBizException;

/**
 * 数据保存异常
 */
public class EpbsDBException extends KDBizException {
    public EpbsDBException(String message) {
        super(message);
    }
}
