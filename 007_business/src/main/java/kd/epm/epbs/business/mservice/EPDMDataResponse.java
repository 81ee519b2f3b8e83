/*
 * Immutable generic service result: code, message and payload are fixed at construction. success
 * wraps a payload with code "200" and a localized success message.
 */
package kd.epm.epbs.business.mservice;

import kd.bos.dataentity.resource.ResManager;

/**
 * 数据服务的结果：code为"200"表示成功
 */
public class EPDMDataResponse<T> {
    private final String code;
    private final String message;
    private final T data;

    public EPDMDataResponse(String code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static <T> EPDMDataResponse<T> success(T data) {
        // The message is loaded through ResManager on each call, under resource key
        // EPDMDataResponse_0 of epm-epbs-business.
        return new EPDMDataResponse<>("200", ResManager.loadKDString("成功", "EPDMDataResponse_0", "epm-epbs-business"), data);
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
