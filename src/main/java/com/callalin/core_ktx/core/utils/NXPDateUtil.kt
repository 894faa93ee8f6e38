package com.callalin.core_ktx.core.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** <pre>
 * Toy SDK 전용 날짜 포맷유틸
 *
 * 1. DATE_FORMAT_YYYY_MM_DD : yyyy.MM.dd
 * 2. formattedDate(String, String, String)
 * 3. formattedDate(String, String, String, Locale)
 * 4. formattedDate(Date, String)
 * 5. formattedDate(Date, String, Locale)
 * 6. formattedMillisTime(Long, String)
 * 7. formattedMillisTime(Long, String, String)
 * 8. getTodayDateString(String)
 * 9. getCurrentTimeFormat(String)
 * 10. getCurrentTimeWithTimeZoneFormat(String, String)
 * 11. changeHour(String, String, Int)
 * 12. addHour(strDate:String, formatString:String, hour:Int): Date?
 * 13. getCurrentTimeZoneOffset()
 * </pre> */
internal object NXPDateUtil {


    const val DATE_FORMAT_YYYY_MM_DD = "yyyy.MM.dd"

    /**
     * A date that cannot be parsed falls back to the current time, so the result is "now" and no
     * error is raised. Both formats use the default locale and time zone.
     */
    fun formattedDate(date: String, fromFormatString: String, toFormatString: String): String {
        val fromFormat = SimpleDateFormat(fromFormatString)
        val toFormat = SimpleDateFormat(toFormatString)
        return toFormat.format((try { fromFormat.parse(date) } catch (e: ParseException) { Date()}) ?: Date())
    }

    /**
     * Same fallback to the current time. The locale applies to both parsing and output.
     */
    fun formattedDate(date: String, fromFormatString: String, toFormatString: String, locale: Locale): String {
        val fromFormat = SimpleDateFormat(fromFormatString, locale)
        val toFormat = SimpleDateFormat(toFormatString, locale)
        return toFormat.format((try { fromFormat.parse(date) } catch (e: ParseException) { Date()}) ?: Date())
    }

    fun formattedDate(date: Date, toFormatString: String): String {
        val simpleDateFormat = SimpleDateFormat(toFormatString)
        return simpleDateFormat.format(date)
    }

    fun formattedDate(date: Date, toFormatString: String, locale: Locale): String {
        val simpleDateFormat = SimpleDateFormat(toFormatString, locale)
        return simpleDateFormat.format(date)
    }

    /**
     * A time of zero or below returns "". An invalid pattern is caught and also returns "".
     */
    fun formattedMillisTime(time: Long, toFormatString: String): String {
        var returnDateTime = ""
        if (time > 0) {
            try {
                val simpleDateFormat = SimpleDateFormat(toFormatString)
                returnDateTime = simpleDateFormat.format(time)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        return returnDateTime
    }

    fun formattedMillisTime(time: Long, toFormatString: String, timeZone: String): String {
        var returnDateTime = ""
        if (time > 0) {
            try {
                // An unknown zone ID gives GMT from TimeZone.getTimeZone and does not throw.
                val timeZone = TimeZone.getTimeZone(timeZone)
                val simpleDateFormat = SimpleDateFormat(toFormatString)
                simpleDateFormat.timeZone = timeZone
                returnDateTime = simpleDateFormat.format(time)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        return returnDateTime
    }

    /**
     * 단순 날짜 반환
     *
     * @param format 날짜 형식.(포맷형식에 따라 반환값 다름.)
     * @return locale 기반 날짜포맷으로 변환하여 반환
     */
    fun getTodayDateString(format: String): String {
        val today = Calendar.getInstance()
        val formatter = SimpleDateFormat(format)
        return formatter.format(today.time)
    }

    /**
     * 단순 날짜/시간 반환
     *
     * @param format 날짜 형식.(포맷형식에 따라 반환값 다름.)
     * @return locale 기반 날짜포맷으로 변환하여 반환
     */
    fun getCurrentTimeFormat(format: String): String {
        val simpleDateFormat = SimpleDateFormat(format)
        return simpleDateFormat.format(java.util.Date(System.currentTimeMillis()))
    }


    /**
     * 날짜 반환(with Timezone)
     *
     * @param format   날짜 형식.(포맷형식에 따라 반환값 다름.)
     * @param timeZone 기준 시간대
     * @return 기준 시간대의 현재 날짜 반환.
     */
    fun getCurrentTimeWithTimeZoneFormat(format: String, timeZone: String): String {
        val simpleDateFormat = SimpleDateFormat(format)
        // An unknown zone ID falls back to GMT here as well.
        simpleDateFormat.timeZone = TimeZone.getTimeZone(timeZone)
        return simpleDateFormat.format(Date())
    }

    /**
     * 시간 변경
     *
     * @param date     입력시간.
     * @param fromFormatString   날짜 형식.(포맷형식에 따라 반환값 다름.)
     * @param hour     시간변화 +-
     * @return 패턴 기반 시간 변경하여 반환
     */
    fun changeHour(date: String?, fromFormatString: String, hour: Int): String {

        // A null or empty date means the current time, formatted in UTC. A supplied date is parsed
        // and formatted back in the default time zone, because fromFormat's zone is set only in
        // the empty branch.
        val utcTimeZone = TimeZone.getTimeZone("UTC")      // 타임존 UTC
        val calendarUTC = Calendar.getInstance(utcTimeZone)

        // SimpleDateFormat 생성
        val fromFormat = SimpleDateFormat(fromFormatString)
        // 전달받은 date이 null 혹은 빈값이면 현재시간을 입력
        val strDate = if (date.isNullOrEmpty()) {
            // 포맷 적용
            fromFormat.timeZone = utcTimeZone
            fromFormat.format(calendarUTC.time)
        } else {
            date
        }


        return try {
            // 전달받은 date를 Date객체로 변환하여 Calendar에 설정
            val parseDate = fromFormat.parse(strDate)
            calendarUTC.time = parseDate

            // 시간 더하기
            calendarUTC.add(Calendar.HOUR_OF_DAY, hour)
            // Fields missing from the pattern are dropped. For example, "10:30" with "HH:mm" and
            // hour -11 gives "23:30", because the day change is lost.
            return fromFormat.format(calendarUTC.time)
        } catch (e: ParseException) {
            // Unparseable input returns "".
            e.printStackTrace()
            ""
        }
    }

    /**
     * 날짜 반환
     *
     * @param strDate  변환할 날짜
     * @param formatString   날짜 형식.(포맷형식에 따라 반환값 다름.)
     * @param hour     시간변화 +-
     * @return Date 객체 변환하여 반환
     */
    fun addHour(strDate:String, formatString:String, hour:Int): Date?
    {

        return try {
            // This Calendar uses the default time zone. Locale.ENGLISH only sets its week rules.
            val calendarUTC = Calendar.getInstance(Locale.ENGLISH)

            // 포맷 적용
            val format = SimpleDateFormat(formatString)

            // String  Date로 변환
            calendarUTC.time = format.parse(strDate)

            // 시간 더하기
            calendarUTC.add(Calendar.HOUR_OF_DAY, hour)
            return calendarUTC.time
        } catch (e: ParseException) {
            e.printStackTrace()
            // Returns null when strDate does not match formatString.
            null
        }
    }
    fun getCurrentTimeZoneOffset(): String {
        // rawOffset leaves out daylight saving, and integer division drops minutes. UTC+5:30 gives
        // "5", and UTC-3:30 gives "-3".
        return (TimeZone.getDefault().rawOffset/(1000 * 60 * 60)).toString()
    }
}
