/*
 * Pairs a view type with a module class, which ModuleFactory instantiates reflectively and tags
 * with that type. Neither value is changed after construction.
 */
package com.ralsavex.checkorder.base.neko;

public class ModuleInfo {
    private int type;
    private Class moduleClass;

    public ModuleInfo(int type, Class moduleClass) {
        this.type = type;
        this.moduleClass = moduleClass;
    }

    public int getType() {
        return type;
    }

    public Class getModuleClass() {
        return moduleClass;
    }
}
