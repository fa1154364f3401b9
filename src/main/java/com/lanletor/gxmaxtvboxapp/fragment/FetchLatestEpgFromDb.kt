/*
 * Clears AppConst.EPGList, then replaces it with the map the database handler returns for the
 * current timestamp. The list stays empty when the handler is absent, returns null, or any step
 * throws, because the clear runs first.
 */
package com.lanletor.gxmaxtvboxapp.fragment

import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import org.joda.time.LocalDateTime

fun LiveFragment.fetchLatestEpgFromDb() {
    try {
        AppConst.EPGList.clear()

        // The timestamp uses the timezone name from Common rather than the device default, and the
        // configured time shift is added to the current millis before formatting.
        val dateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
        dateFormat.setTimeZone(TimeZone.getTimeZone(Common.getTimeZoneName(requireContext())))

        // Current time shifted by the user's configured time offset
        val currentDateTime =
            dateFormat.format(LocalDateTime.now().toDateTime().getMillis() + Common.getTimeShiftMilliSeconds(
                contextt
            ))

        val epgTestingForLiveFragmentOnly =
            liveStreamDBHandlerFragment?.getEPGTestingForLiveFragmentOnly(currentDateTime)
        AppConst.EPGList = epgTestingForLiveFragmentOnly ?: HashMap()
    } catch (_: Exception) {
    }
}
