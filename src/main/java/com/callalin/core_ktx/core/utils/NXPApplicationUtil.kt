/*
 * Reads facts about the running app from the platform: typed manifest meta-data entries, the app
 * label, an indented text dump of the packaged AndroidManifest.xml, and whether the app has a
 * foreground process while the screen is on. All five typed meta-data getters go through one
 * private lookup selected by a type constant and then cast its result. Any failure, whether a
 * lookup error or a wrong or null value, therefore lands in the getter's catch and returns its
 * fallback. The object keeps no state, and every call reads fresh from PackageManager, assets or
 * system services.
 */
package com.callalin.core_ktx.core.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.XmlResourceParser
import android.os.Build
import android.os.PowerManager

import com.callalin.core_ktx.core.log.ToyLog

import org.xmlpull.v1.XmlPullParser

import java.util.stream.Collectors

object NXPApplicationUtil {
    /**
     * Selectors that getAppMetaData uses to choose which Bundle getter reads the key; they only
     * need to be distinct and to match its branches.
     */
    private const val APP_INFO_META_TYPE_INT = 0
    private const val APP_INFO_META_TYPE_STRING = 1
    private const val APP_INFO_META_TYPE_BOOLEAN = 2
    private const val APP_INFO_META_TYPE_DOUBLE = 3
    private const val APP_INFO_META_TYPE_FLOAT = 4

    /**
     * Returns -1 when the lookup fails, because the null result fails the cast to Int; a key that
     * is only missing gives 0, which is Bundle.getInt's default.
     */
    fun getAppMetaDataTypeInteger(context: Context, metaName: String): Int {
        return try {
            val obj = getAppMetaData(context, APP_INFO_META_TYPE_INT, metaName)
            obj as Int
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    /**
     * A missing or non-string key makes Bundle.getString return null, and casting that null to
     * String throws, so the catch turns both cases into a null return.
     */
    fun getAppMetaDataTypeString(context: Context, metaName: String): String? {
        return try {
            val obj = getAppMetaData(context, APP_INFO_META_TYPE_STRING, metaName)
            obj as String
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * A missing key and a failed lookup both return false, since false is also Bundle.getBoolean's
     * default.
     */
    fun getAppMetaDataTypeBoolean(
        context: Context,
        metaName: String,
    ): Boolean {
        return try {
            val obj = getAppMetaData(context, APP_INFO_META_TYPE_BOOLEAN, metaName)
            obj as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun getAppMetaDataTypeDouble(
        context: Context,
        metaName: String,
    ): Double {
        return try {
            val obj = getAppMetaData(context, APP_INFO_META_TYPE_DOUBLE, metaName)
            obj as Double
        } catch (e: Exception) {
            e.printStackTrace()
            -1.0
        }
    }

    fun getAppMetaDataTypeFloat(
        context: Context,
        metaName: String,
    ): Float {
        return try {
            val obj = getAppMetaData(context, APP_INFO_META_TYPE_FLOAT, metaName)
            obj as Float
        } catch (e: Exception) {
            e.printStackTrace()
            -1f
        }
    }

    /**
     * Fetches ApplicationInfo with GET_META_DATA so that metaData is filled in, then reads
     * metaName with the Bundle getter chosen by metaType. Any exception, including a null metaData
     * bundle, is printed and leaves ret null, and an unknown metaType also gives null. Primitive
     * values come back boxed, which is what the callers' casts expect.
     */
    private fun getAppMetaData(
        context: Context,
        metaType: Int,
        metaName: String,
    ): Any? {
        var ret: Any? = null
        try {
            val applicationInfo =
                context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA,
                )
            when (metaType) {
                APP_INFO_META_TYPE_INT -> ret = applicationInfo.metaData.getInt(metaName)
                APP_INFO_META_TYPE_STRING -> ret = applicationInfo.metaData.getString(metaName)
                APP_INFO_META_TYPE_BOOLEAN -> ret = applicationInfo.metaData.getBoolean(metaName)
                APP_INFO_META_TYPE_DOUBLE -> ret = applicationInfo.metaData.getDouble(metaName)
                APP_INFO_META_TYPE_FLOAT -> ret = applicationInfo.metaData.getFloat(metaName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ret
    }

    fun getApplicationName(context: Context): String {
        val applicationInfo: ApplicationInfo? = context.applicationInfo
        return applicationInfo?.loadLabel(context.packageManager).toString()
    }

    /**
     * Rebuilds an indented, XML-like text from the binary manifest, with one attribute per line.
     * Each start tag is held in lastElement until the next start tag arrives or the document ends,
     * and only then is it closed with ">" and a newline and appended to sb. indent grows by four spaces per start tag
     * and shrinks by four per end tag.
     */
    fun getAndroidManifest(activity: Activity): String {
        val packageName: String = activity.packageName
        val packageContext: Context
        val xmlParser: XmlResourceParser
        val sb: StringBuilder
        var indent = ""
        var lastElement = ""
        var elementName = ""
        var outline: String
        try {
            packageContext = activity.applicationContext.createPackageContext(packageName, 0)
            xmlParser = packageContext.assets.openXmlResourceParser("AndroidManifest.xml")
            sb = StringBuilder()
            var type: Int
            while (xmlParser.nextToken().also { type = it } != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    outline = lastElement
                    if (outline.isNotEmpty()) {
                        outline += ">\n"
                        sb.append(outline)
                    }
                    indent += "    "
                    elementName = xmlParser.name
                    lastElement = indent + "<" + elementName
                }
                // 속성 줄 정렬용 들여쓰기 (요소 이름 길이 + 1)
                var tempIndent = " "
                // Worked example: for elementName "activity" (8 chars), tempIndent becomes 9
                // spaces, the width of "<activity", so the second and later attributes line up
                // under the first.
                for (i in elementName.indices) {
                    tempIndent += " "
                }
                // attributeCount is -1 for every token other than a start tag, so this loop only
                // runs right after START_TAG. The last attribute is closed with a quote and the
                // others with a quote and a newline.
                for (i in 0 until xmlParser.attributeCount) {
                    var temp = lastElement
                    temp += if (i > 0) {
                        "${indent}${tempIndent} android:${xmlParser.getAttributeName(i)}=\"${xmlParser.getAttributeValue(i)}"
                    } else {
                        " android:${xmlParser.getAttributeName(i)}=\"${xmlParser.getAttributeValue(i)}"
                    }
                    temp += if (i == xmlParser.attributeCount - 1) {
                        "\""
                    } else {
                        "\"\n"
                    }
                    lastElement = temp
                }
                if (type == XmlPullParser.END_TAG) {
                    var endWithBlankIndexLength = 0
                    // Clamps at zero, so an end tag reached with less than four spaces of indent
                    // cannot pass a negative end to substring.
                    if (indent.length > 3) {
                        endWithBlankIndexLength = indent.length - 4
                    }
                    indent = indent.substring(0, endWithBlankIndexLength)
                }
            }
            if (lastElement.isNotEmpty()) {
                sb.append(lastElement).append(">\n")
            }
            xmlParser.close()
            outline = sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            outline = "Manifest Read fail. $e"
        } catch (e: Throwable) {
            e.printStackTrace()
            outline = "Manifest Read fail. $e"
        }
        return outline
    }

    /**
     * Returns false at once while the screen is off. Otherwise it returns true only when a process
     * at IMPORTANCE_FOREGROUND lists this app's package in pkgList, which can name several
     * packages that share one process.
     */
    fun isRunningForeground(context: Context): Boolean {
        ToyLog.d("isRunningForeground. build version:${Build.VERSION.SDK_INT}")
        if (!(context.getSystemService(Context.POWER_SERVICE) as PowerManager).isScreenOn) {
            return false
        }

        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningActivities = am.runningAppProcesses
        if (runningActivities.isNullOrEmpty()) {
            return false
        }
        val topActivity = am.runningAppProcesses.stream()
            .filter { p: ActivityManager.RunningAppProcessInfo -> p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND }
            .collect(Collectors.toList())

        return if (!topActivity.isNullOrEmpty()) {
            topActivity.stream().anyMatch { runningProcess: ActivityManager.RunningAppProcessInfo ->
                listOf(
                    *runningProcess.pkgList,
                ).contains(context.packageName)
            }
        } else {
            false
        }
    }
}
