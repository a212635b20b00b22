/*
 * Declares price text conversions, plus building styled text with separate sizes for the symbol
 * and the amount.
 */
package com.ralsavex.util.interf;

import android.text.Spanned;

public interface TextFormatter {

    String formatPrice(String str);

    String toRequestPrice(String str);

    Spanned toSpanned(String str, int symbolSize, int amountSize);
}
