package util

import android.app.role.RoleManager

/** Whether this app holds the call-screening role (Android Q and later). */
object RoleChecker {
    /**
     * RoleManager exists only from Android Q, so callers must check the version first.
     */
    fun isRoleHeld(roleManager: RoleManager): Boolean =
        roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)
}
