package io.lorralor.sharedmodule.screenShotStore

import io.lorralor.sharedmodule.utils.KmmUtility

interface ScreenShotStore {
    companion object {
        /**
         * Keeps up to 30 JPEG byte arrays, which are uploaded unchanged.
         */
        private val dataStore = object: DataRollingStore<ByteArray>(
            30,
            "/screenCapture/getUploadUrls",
            "/screenCapture/complete",
            ".jpeg",
            uploadBodyConverter = { it },
            size = { it.size.toLong() }
        ) {
            override fun add(data: ByteArray?) {
                if (data == null) return
                uploader.add(data)
            }
        }

        @JvmOverloads
        fun add(data: Any?, size: Int = 0) {
            if (data === null) return
            // Input that convertToByteArray turns into null is dropped without error.
            val bytes = KmmUtility.convertToByteArray(data, size) ?: return
            dataStore.add(bytes)
        }

        fun clear() {
            dataStore.clear()
        }

        fun send(commandID: String, msDuration: Long) {
            dataStore.send(commandID, msDuration)
        }
    }
}
