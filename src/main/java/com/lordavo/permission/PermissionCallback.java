/*
 * Receives true when all asked permissions are granted; PermissonUtils also passes true below
 * Android M.
 */
package com.lordavo.permission;

public interface PermissionCallback {

	void PermissionResult(boolean isGranted);
}
