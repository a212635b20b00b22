/*
 * Orders LetterVo items by pinyin, and puts null items and items whose letter is "#" last.
 */
package com.ralsavex.check.bussiness.address.cache;

import com.ralsavex.check.bussiness.address.vo.LetterVo;

import java.util.Comparator;

public class LetterComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        LetterVo a1 = (LetterVo) lhs;
        LetterVo a2 = (LetterVo) rhs;
        return compareLetters(a1, a2);
    }

    public int compareLetters(LetterVo a1, LetterVo a2) {
        // Example: a1 "A" and a2 "#" give -1, so a1 comes first; two "#" items compare equal.
        // compare throws ClassCastException for other types.
        if (a2 == null || "#".equals(a2.getLetter())) {
            return (a1 == null || "#".equals(a1.getLetter())) ? 0 : -1;
        } else if (a1 == null || "#".equals(a1.getLetter())){
            return 1;
        } else {
            return a1.getPinyin().compareTo(a2.getPinyin());
        }
    }
}
