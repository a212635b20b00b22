/*
 * Single-method callback receiving a selected position as an int.
 */
package com.ralsavex.modulecheckpublish.secondhand.publishsearch.listener;

public interface PositionListener{
    void onPositionSelected(int position);
}
