package io.lorralor.sharedmodule.screenShotStore

import kotlin.collections.ArrayDeque

class FixedSizeQueue<T>(
    private val capacity: Int,
    private val onRemove: (T) -> Unit = {}
) {
    private val items = ArrayDeque<T>(capacity)

    fun add(data: T) {
        // When full, the oldest item is evicted and passed to onRemove before appending.
        if (items.size == capacity) {
            val removed = items.removeFirst()
            onRemove(removed)
        }
        items.addLast(data)
    }

    fun clear() {
        items.clear()
    }

    fun getList(): List<T> {
        return items.toList()
    }
}
