package com.ralsavex.baselib.module.order;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * A styled span of text, given by a start index and a length; getStart returns the index field.
 */
@Keep
public class ContentStyleVo implements Serializable {

	private int index;
	private int length;

	public int getStart() {
		return index;
	}

	public int getLength() {
		return length;
	}
}
