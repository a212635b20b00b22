/*
 * Builds list items from the ItemInfo entries a subclass supplies. Each entry's class is created
 * through its public no-argument constructor. Only instances of NekoChild are kept, each
 * initialized with the fragment, its position and the data, then given the entry's view type as
 * status.
 */
package com.ralsavex.check.base.neko;

import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.neko.parent.ParentFragment;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public abstract class ItemFactory {
    public abstract List<ItemInfo> getItemInfos();

    public List<NekoChild> createItems(ParentFragment fragment, Object... datas) {
        List<NekoChild> items = new ArrayList<>();
        int position = 0;
        for (ItemInfo info : getItemInfos()) {
        	Object item = null;
            try {
                // A reflection failure is printed and the entry skipped, but position still
                // advances. So position is the index in getItemInfos, not in the result: with
                // entries A, failing B and C, C gets position 2 while sitting at list index 1.
                item = info.getItemClass().getConstructor().newInstance();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            if (item instanceof NekoChild) {
                NekoChild nekoChild = (NekoChild) item;
                nekoChild.init(fragment, position, datas);
                nekoChild.setStatus(info.getViewType());
                items.add(nekoChild);
            }
            position++;
        }
        return items;
    }
}
