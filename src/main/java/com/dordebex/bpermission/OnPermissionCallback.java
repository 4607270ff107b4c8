/*
 * Callback interface that receives a list of permission name strings.
 */
package com.dordebex.bpermission;

import java.util.List;

public interface OnPermissionCallback {
    void onCheck(List<String> permissionList);
}
