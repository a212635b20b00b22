/*
 * Login event holding one private flag, enabled, which starts as true.
 */
package com.ralsavex.check.login.event;

/**
 * Description:包含配置的事件
 *
 */

public class ConfigEvent extends BaseLoginEvent {
    private boolean enabled = true;
}
