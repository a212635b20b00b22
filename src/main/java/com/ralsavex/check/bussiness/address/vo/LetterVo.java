/*
 * Immutable row of the letter-indexed list: the constructor sets type, text, letter, pinyin and
 * the CityInfo, and no method changes them afterwards.
 */
package com.ralsavex.check.bussiness.address.vo;

import com.ralsavex.check.bussiness.address.db.CityInfo;

/**
 * One row of the letter-indexed city list: type 1 is a letter header, type 0 a city.
 */
public class LetterVo {

    /**
     * Only 1 and 0 carry meaning per the class comment; the constructor checks nothing, so other
     * values are stored as given.
     */
    private int type;
    private String text;
    private String letter;
    private String pinyin;
    private CityInfo vo;

    public LetterVo(int type, String text, String letter, String pinyin, CityInfo vo) {
        this.type = type;
        this.text = text;
        this.letter = letter;
        this.pinyin = pinyin;
        this.vo = vo;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getLetter() {
        return letter;
    }

    public String getPinyin() {
        return pinyin;
    }

    public CityInfo getVo() {
        return vo;
    }
}
