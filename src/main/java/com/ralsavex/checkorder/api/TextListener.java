/*
 * Callback receiving one String; ReasonParams carries an instance of it.
 */
package com.ralsavex.checkorder.api;

public interface TextListener {
    void onText(String text);
}
