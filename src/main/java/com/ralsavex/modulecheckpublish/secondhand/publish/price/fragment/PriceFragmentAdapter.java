/*
 * Adapter whose item id is the position itself, so the item at index 3 always reports id 3,
 * whatever item is there.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.fragment;

import com.ralsavex.check.base.neko.parent.CompositeAdapter;

public class PriceFragmentAdapter extends CompositeAdapter {
    @Override
    public long getItemId(int position) {
        return position;
    }
}
