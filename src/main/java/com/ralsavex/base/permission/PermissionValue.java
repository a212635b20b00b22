/*
 * Pairs an Android permission name with a needBlock flag. PermissionManager treats a denied entry
 * whose flag is true as blocking, and PermissionConfig creates one entry per registered
 * permission.
 */
package com.ralsavex.base.permission;

import java.io.Serializable;

/**
 * 封装权限的实体类，包含该权限是否是必须的
 */
public class PermissionValue implements Serializable {

	private boolean needBlock;
	private String permission;

	public PermissionValue(String permission, boolean needBlock) {
		this.needBlock = needBlock;
		this.permission = permission;
	}

	public boolean isNeedBlock() {
		return needBlock;
	}

	public void setNeedBlock(boolean needBlock) {
		this.needBlock = needBlock;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}
}
