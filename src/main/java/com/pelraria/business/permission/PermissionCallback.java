/*
 * Receives the outcome of a PermissionManager request: everything granted, or something refused.
 */
package com.pelraria.business.permission;

public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
