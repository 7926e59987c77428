/*
 * Application entry point that passes BaseBizApplicationLike's class name to
 * TinkerApplicationBase, so startup is delegated to that class by name.
 */
package com.lorrenix.bentley.basicbiz;

import com.lorrenix.bentley.basic.module.base.TinkerApplicationBase;

public class BaseBizApplication extends TinkerApplicationBase {

    public BaseBizApplication() {
        super(BaseBizApplicationLike.class.getName());
    }
}
