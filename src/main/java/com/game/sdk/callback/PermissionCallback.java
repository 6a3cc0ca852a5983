/*
 * Called when the permission is already held or has just been granted.
 */
package com.game.sdk.callback;

/**
 * 权限已有或刚被授予时调用。
 */
public interface PermissionCallback {

    void hasPermission();
}
