package com.zalralio.easyshipmentship.util

import android.text.InputFilter
import android.text.Spanned

/**
 * Input filter for an amount: digits with at most one point and two decimals, no leading zeros,
 * and no value above MAX_VALUE. An edit that would break this is refused; deleting is always
 * allowed. A point typed into an empty field becomes "0.".
 */
class CashierInputFilter : InputFilter {

    companion object {
        const val MAX_VALUE = 999999.99
        private val PATTERN = Regex("^(0|[1-9][0-9]*)(\\.[0-9]{0,2})?$")
    }

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val input = source.subSequence(start, end).toString()
        if (input.isEmpty()) {
            return null
        }
        val result = dest.substring(0, dstart) + input + dest.substring(dend)
        if (result == ".") {
            return "0."
        }
        if (!PATTERN.matches(result) || result.toDouble() > MAX_VALUE) {
            // Keeps the replaced part of the field, so the field stays as it was.
            return dest.subSequence(dstart, dend)
        }
        return null
    }
}
