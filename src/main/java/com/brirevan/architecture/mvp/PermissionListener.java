package com.brirevan.architecture.mvp;

import java.util.List;

/**
 * Result of requestRunTimePermission: onGranted when every permission is granted, otherwise
 * onPartPermissionDenied with the granted and the denied permissions.
 */
public interface PermissionListener {

    void onGranted();

    /**
     * grantedPermissions lists only those asked for in this request. Permissions already granted
     * beforehand are not included.
     */
    void onPartPermissionDenied(List<String> grantedPermissions, List<String> deniedPermissions);
}
