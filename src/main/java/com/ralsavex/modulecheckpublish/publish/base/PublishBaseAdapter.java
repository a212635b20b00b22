/*
 * Composite adapter whose item ids are the list positions themselves, so each row's stable id is
 * its index.
 */
package com.ralsavex.modulecheckpublish.publish.base;

import com.ralsavex.check.base.neko.parent.CompositeAdapter;

public class PublishBaseAdapter extends CompositeAdapter {
    @Override
    public long getItemId(int position) {
        return position;
    }

}
