/*
 * Holds one permission string paired with a flag that says whether it needs blocking, as a mutable
 * Serializable value.
 */
package com.ralsavex.check.support.permission;

import java.io.Serializable;

public class PermissionValue implements Serializable {
    private boolean needBlock;
    private String permission;

    /**
     * The constructor takes the permission first and the flag second, the reverse of the field
     * order.
     */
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
