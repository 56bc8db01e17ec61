package com.renmetor.frame.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ConvertUtil {

    /** 金额显示: two decimals at most, no trailing zeros (30.0 → "30", 29.90 → "29.9"). */
    public static String formatDouble(double value) {
        BigDecimal decimal = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return decimal.compareTo(BigDecimal.ZERO) == 0 ? "0" : decimal.toPlainString();
    }
}
