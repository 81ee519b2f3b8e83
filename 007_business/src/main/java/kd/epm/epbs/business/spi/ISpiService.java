/*
 * Single-method contract that a service fulfils for a given parameter type.
 */
package kd.epm.epbs.business.spi;

/**
 * 可由应用替换的服务
 */
public interface ISpiService<T> {
    void execute(T param);
}
