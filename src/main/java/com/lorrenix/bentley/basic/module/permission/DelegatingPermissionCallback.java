/*
 * Wraps another permission callback and forwards each onResult to it unchanged; instances come
 * only from wrap, since the constructor is private.
 */
package com.lorrenix.bentley.basic.module.permission;

final class DelegatingPermissionCallback implements PermissionUtils.PermissionCallback {

    private final PermissionUtils.PermissionCallback delegate;

    private DelegatingPermissionCallback(PermissionUtils.PermissionCallback delegate) {
        this.delegate = delegate;
    }

    static PermissionUtils.PermissionCallback wrap(PermissionUtils.PermissionCallback delegate) {
        return new DelegatingPermissionCallback(delegate);
    }

    @Override
    public void onResult(boolean isGranted) {
        delegate.onResult(isGranted);
    }
}
