/*
 * Process-wide holder for a pluggable mapping from an int media type to a class, created lazily
 * with double-checked locking on a volatile field. getClassByType returns null until
 * setClassProvider is called.
 */
package com.ralsavex.uilib.vo;

import android.support.annotation.Keep;

@Keep
public class MediaType {
	private static volatile MediaType sInstance;
	
	private ClassProvider mProvider;

	private MediaType() {
		
	}
	
	public static MediaType get() {
		if(sInstance == null) {
			synchronized(MediaType.class) {
				if(sInstance == null) {
					sInstance = new MediaType();
				}
			}
		}
		
		return sInstance;
	}
	
	public void setClassProvider(ClassProvider provider) {
		mProvider = provider;
	}
	
	public Class getClassByType(int type) {
		if(mProvider != null) {
			return mProvider.getClassByType(type);
		}
		
		return null;
	}
	
	public interface ClassProvider {
		Class getClassByType(int type);
	}
}
