/*
 * Hands out service instances and takes each one from the caller's supplier on every call.
 */
package kd.epm.epbs.business.spi;

import java.util.function.Supplier;

import kd.epm.epbs.common.enums.AppTypeEnum;

public class SpiServiceFactory {

    /**
     * 应用的服务；没有应用自己的实现，取supplier给的默认实现
     */
    public static <T> T getInstance(AppTypeEnum appType, String name, Supplier<T> supplier) {
        return supplier.get();
    }
}
