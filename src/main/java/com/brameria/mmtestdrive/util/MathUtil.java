/*
 * Routes double arithmetic through BigDecimal values built from each number's decimal string. As a
 * result, sub(1.1, 0.9) gives 0.2, where plain double subtraction gives 0.20000000000000007.
 */
package com.brameria.mmtestdrive.util;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算
 */
public class MathUtil {

	/** 乘法 */
	public static double mul(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	/** 减法 */
	public static double sub(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	/** 除法，scale 为保留的小数位数（四舍五入） */
	public static double div(double v1, double v2, int scale) {
		// A v2 of 0 throws ArithmeticException; div(1, 3, 2) gives 0.33.
		return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale,
				BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
