/*
 * Shared key of the measure value in cube rows and cells.
 */
package kd.epm.epbs.common.constant;

public class DimConstant {
    /**
     * 度量值列
     */
    public static final String MEASURE_KEY = "value";
}
