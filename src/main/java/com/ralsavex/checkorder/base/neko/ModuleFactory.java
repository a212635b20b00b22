/*
 * Turns the ModuleInfo list supplied by a subclass into live NekoModule instances by reflection.
 * Each module is attached to the parent fragment with the shared args and tagged with its view
 * type.
 */
package com.ralsavex.checkorder.base.neko;

import com.ralsavex.checkorder.base.neko.adapter.NekoModule;
import com.ralsavex.checkorder.base.neko.parent.ParentFragment;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public abstract class ModuleFactory {
    public abstract List<ModuleInfo> getModuleInfos();

    public List<NekoModule> createModules(ParentFragment parent, Object... args) {
        List<ModuleInfo> infos = getModuleInfos();
        List<NekoModule> list = new ArrayList<NekoModule>();
        Object object;
        int index = 0;
        for (ModuleInfo moduleInfo : infos) {
            object = null;
            try {
                // This needs a public no-argument constructor. Any reflection failure is printed
                // and leaves object null, so that entry is skipped instead of aborting the whole
                // list.
                object = moduleInfo.getModuleClass().getConstructor().newInstance();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            if (object instanceof NekoModule) {
                NekoModule module = (NekoModule) object;
                module.attach(parent, index, args);
                module.setViewType(moduleInfo.getType());
                list.add(module);
            }
            // index counts every info entry, skipped ones included, so a module's position matches
            // its place in getModuleInfos. For example, if the second of three fails, the third is
            // still attached at position 2.
            index++;
        }
        return list;
    }

}
