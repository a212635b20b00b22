/*
 * Pairs a media type code with its content object, accepting the content only when its class is
 * exactly the one MediaType's provider maps to that code.
 */
package com.ralsavex.uilib.vo;

import android.support.annotation.Keep;

@Keep
public class MediaVo {
	public static final int PICTURE_TYPE = 0;
	public static final int VIDEO_TYPE = 1;
    public static final int ORIGINAL_PICTURE_TYPE = 2;

	private int type;
	private Object content;
	private boolean needMute;

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public MediaVo(int type, Object content) {
		// Null content becomes an empty string, so it is kept only when the provider maps this
		// type to String.
		if(null == content) {
			content = "";
        }

        // Exact class equality, not instanceof, so subclasses are rejected. On a mismatch or with
        // no provider set, type stays 0 and content stays null.
        if (content.getClass() == MediaType.get().getClassByType(type)) {
            this.type = type;
            this.content = content;
        }
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    public int getType() {
        return type;
    }

    public Object getContent() {
        return content;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setContent(Object content) {
		this.content = content;
	}
}
