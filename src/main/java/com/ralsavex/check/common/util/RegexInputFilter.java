/*
 * An InputFilter that removes typed text matching one of three patterns chosen by a type code.
 * Type 0 covers two listed surrogate-pair ranges and U+2600–U+27FF, type 1 any character outside
 * letters, digits, underscore, CJK ideographs and the listed punctuation, and type 2 whitespace.
 * attachTo adds the filter after an EditText's existing filters.
 */
package com.ralsavex.check.common.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexInputFilter implements InputFilter {

    private Pattern pattern;
    private Matcher matcher;

    /**
     * Any type other than 0, 1 or 2 throws at construction.
     */
    public RegexInputFilter(int type) {
        switch (type) {
            case 0:
                pattern = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                break;
            case 1:
                pattern = Pattern.compile("[^a-zA-Z_0-9\\u4e00-\\u9fa5~!@#$%^&*:;“”'‘’\"()-_=+,.`·，。、！？~…—：；／￥‘’“”/|【】\\{}|]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                break;
            case 2:
                pattern = Pattern.compile("\\s", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                break;
            default:
                throw new RuntimeException("ZZInputFilter unknown type");
        }
    }

    /**
     * Copies the old filters into an array one longer, so they run first and this one last;
     * calling twice adds it twice.
     */
    public void attachTo(EditText editText) {
        InputFilter[] orgFilters = editText.getFilters();
        int orgFiltersLength = orgFilters == null ? 0 : orgFilters.length;
        InputFilter[] filters = new InputFilter[orgFiltersLength + 1];
        if (orgFiltersLength > 0) {
            System.arraycopy(orgFilters, 0, filters, 0, orgFiltersLength);
        }
        filters[orgFiltersLength] = this;
        editText.setFilters(filters);
    }

    /**
     * start and end are not used, and matches() needs the whole inserted text to match. With type
     * 2 a single typed space becomes "" and is dropped, while a pasted "a b" does not match and is
     * kept whole.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source == null || source.length() == 0) {
            return source;
        }
        matcher = pattern.matcher(source);
        if (matcher.matches()) {
            return matcher.replaceAll("");
        }
        matcher = null;
        return source;
    }

}
