/*
 * Formats amounts as grouped decimal strings with two shared DecimalFormat patterns: one always
 * shows two decimals, the other shows up to two. String input is parsed to Double first, and null
 * input of either type yields an empty string.
 */
package com.renmetor.frame.utils

import java.text.DecimalFormat

object NumberAmountUtils {

    //将对数字"1234"这样不带小数点的数据进行格式化，结果是"1,234.00"
    private val FORMATTER_WITH_HOLDER = DecimalFormat("###,###,##0.00")

    //将数字"1234"这样不带小数点的数据进行格式化，结果是"1,234"
    private val FORMATTER_WITHOUT_HOLDER = DecimalFormat("###,###,##0.##")

    /**
     * String input always goes through the two-decimal pattern: "1234.5" becomes "1,234.50".
     */
    @JvmStatic
    fun formatNumber(number: String?): String {
        if (number == null) {
            return ""
        }
        return addCommaDots(number)
    }

    @JvmStatic
    fun formatNumber(number: Double?): String {
        if (number == null) {
            return ""
        }
        return numberFormatter(true, number) ?: ""
    }

    /**
     * 格式化金额数字, 保证小数点后两位 示例：1,234.00
     */
    @JvmStatic
    fun addCommaDots(number: String?): String {
        return dataFormat(true, number)
    }

    /**
     * 格式化金额数字, 小数点后最多两位 示例：1,234.##
     */
    @JvmStatic
    fun addComma(number: String?): String {
        return dataFormat(false, number)
    }
    @JvmStatic
    private fun dataFormat(withDot: Boolean, text: String?): String {
        if (text == null) {
            return ""
        }
        var d = 0.0
        try {
            // Unparsable text leaves d at 0.0, so "abc" formats as "0.00" with dots or "0"
            // without.
            d = text.toDouble()
        } catch (ignore: Exception) {
        }

        return numberFormatter(withDot, d)
    }
    @JvmStatic
    private fun numberFormatter(withDot: Boolean, numberDouble: Double): String {
        // The same value formats differently by mode: 1234.5 gives "1,234.50" with withDot and
        // "1,234.5" without.
        val formatter = if (withDot) FORMATTER_WITH_HOLDER else FORMATTER_WITHOUT_HOLDER
        return formatter.format(numberDouble)
    }
}
