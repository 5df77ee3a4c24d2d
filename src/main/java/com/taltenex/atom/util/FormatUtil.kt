/*
 * Static helpers that turn API timestamps into day/month/year text, format numbers to two decimals
 * and convert "count.unit" durations into a day count.
 */
package com.taltenex.atom.util

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FormatUtil {
    companion object{
        /**
         * The 'Z' in the pattern is matched as literal text, so the time is read in the default
         * time zone and not as UTC; unparseable input returns "".
         */
        fun dateApi(date: String): String {
            val formatoDelTexto =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
            val formatoFecha = SimpleDateFormat("dd/M/yyyy", Locale.getDefault())
            return try {
                formatoFecha.format(formatoDelTexto.parse(date))
            }catch (e: Exception){
                ""
            }
        }
        /**
         * Formats the Date into the same API pattern and re-parses it, so the output has the same
         * day/month/year form as the String overload.
         */
        fun dateApi(date: Date): String {
            try {
                return dateApi(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).format(date))
            }catch (e: Exception){
            }
            return ""
        }
        fun twoDecimals(data: String): String{
            // A non-numeric string throws here. The output uses the default locale's decimal
            // separator and DecimalFormat's default half-even rounding, for example "3.456" gives
            // "3.46".
            return DecimalFormat("0.00").format(data.toFloat())
        }
        fun twoDecimals(data: Int): String{
            return twoDecimals(data.toString())
        }
        fun twoDecimals(data: Float): String{
            return twoDecimals(data.toString())
        }
        fun getDays(days: String): Int{
            // The input is "count.unit" or just "count". For example "3.weeks" gives 21, "2.years"
            // gives 720 (360-day years), "5" gives 5, and "1.5" is read as count 1 with unknown
            // unit "5", giving 1.
            var day = days.split(".")
            var type = "days"
            val daysInt = if(day.size == 2){
                type = day[1]
                day[0].toInt()
            }else
                day[0].toInt()
            return when (type) {
                "months" -> daysInt * 30
                "month" -> daysInt * 30
                "week" -> daysInt * 7
                "weeks" -> daysInt * 7
                "days" -> daysInt
                "day" ->   daysInt
                "year" -> daysInt * 360
                "years" -> daysInt * 360
                else ->   daysInt
            }
        }
    }

}
