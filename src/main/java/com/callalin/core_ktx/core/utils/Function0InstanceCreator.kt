/*
 * Lets Gson create any Function0 value as a lambda that does nothing.
 */
package com.callalin.core_ktx.core.utils

import com.google.gson.InstanceCreator
import java.lang.reflect.Type

/**
 * Function0형 람다함수 반환을 위한 InstanceCreator
 */
class Function0InstanceCreator : InstanceCreator<Function0<*>> {
    override fun createInstance(type: Type): Function0<*> {
        return { }
    }
}
