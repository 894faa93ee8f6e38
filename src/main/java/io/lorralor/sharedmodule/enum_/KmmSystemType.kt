/*
 * The four system types the shared module serves, APP among them.
 */
package io.lorralor.sharedmodule.enum_

enum class KmmSystemType {
    APP,
    APP_TEST_SDK,
    APP_TEST_PATCHER,
    TOY_SDK,
}
