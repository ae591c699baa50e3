/*
 * Adds and subtracts doubles through BigDecimals built from their shortest decimal strings, so 0.1
 * + 0.2 returns 0.3 instead of 0.30000000000000004.
 */
package com.base.common.utils.calculation;

import java.math.BigDecimal;

/**
 * 精确的加减运算（避免double误差）
 */
public class CalculationUtil {

    /**
     * a is unboxed, so a null value throws NullPointerException; the same holds for both arguments
     * of subDouble.
     */
    public static Double addDouble(Double a, double b) {
        return new BigDecimal(Double.toString(a)).add(new BigDecimal(Double.toString(b))).doubleValue();
    }

    public static Double subDouble(Double a, Double b) {
        return new BigDecimal(Double.toString(a)).subtract(new BigDecimal(Double.toString(b))).doubleValue();
    }
}
