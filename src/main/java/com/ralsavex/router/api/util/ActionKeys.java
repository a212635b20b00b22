/*
 * Joins module, controller and action with slashes into one lookup key; a null part becomes the
 * text null through string concatenation.
 */
package com.ralsavex.router.api.util;

/**
 * Builds the id an ApiMethod is registered and looked up under.
 */
public class ActionKeys {

    /**
     * "module/controller/action", e.g. mainApp/loginInfo/isLogin.
     */
    public static String buildActionId(String module, String controller, String action) {
        return module + "/" + controller + "/" + action;
    }
}
