/*
 * Unchecked exception that keeps the name of a module class that failed to load; getMessage builds
 * "the <name> is not assembled" from it.
 */
package com.lorrenix.bentley.rpc;

/**
 * module 未被安装的异常
 */

public class ModuleNotAssembledException extends RuntimeException {
    private String moduleClass;

    public ModuleNotAssembledException(String moduleClass) {
        super();
        this.moduleClass = moduleClass;
    }

    @Override
    public String getMessage() {
        return "the " + moduleClass + " is not assembled";
    }

    public String getModuleNoExistStr() {
        return "组件不存在";
    }
}
