package com.callalin.platform.ui.policy.permission

/**
 * Runtime permissions to ask for, each with what it is for, under a title.
 */
class NUIRequestPermissionInfo {
    var title: String? = null
    val permissions: MutableMap<String, String?> = linkedMapOf()

    fun addPermission(permission: String, description: String?) {
        permissions[permission] = description
    }
}
