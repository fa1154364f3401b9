/*
 * Reads the device's Wi-Fi hardware address from the system's network interfaces as text.
 */
package com.lanletor.gxmaxtvboxapp.utils

import android.content.Context
import java.net.NetworkInterface

object Utils {
    // The Wi-Fi interface's hardware address, "" when there is none.
    fun getWifiMacAddress(context: Context): String = try {
        // Each byte becomes two uppercase hex digits joined by colons, e.g. 0x0A, 0x1B give
        // "0A:1B".
        NetworkInterface.getNetworkInterfaces().toList()
            .firstOrNull { it.name.equals("wlan0", true) }?.hardwareAddress
            ?.joinToString(":") { String.format("%02X", it) } ?: ""
    } catch (e: Exception) {
        ""
    }
}
