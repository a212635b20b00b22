/*
 * Callback for a tapped address row, passing its view, a type code and its adapter position.
 */
package com.ralsavex.check.bussiness.address.vo;

import android.view.View;

public interface OnAddressItemClickListener {
    void onItemClick(View itemView, int type, int position);
}
