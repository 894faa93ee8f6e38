/*
 * Shares okio's system file system as a single default instance.
 */
package io.lorralor.sharedmodule.utils

import okio.FileSystem

object KmmUploaderHelper {
    val defaultFileSystem: FileSystem = FileSystem.SYSTEM
}
