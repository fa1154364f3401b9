package com.lanletor.gxmaxtvboxapp.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.math.BigInteger
import java.security.MessageDigest
import java.util.Random

object Common {
    // The number hashed into the panel requests' checksum; GetRandomNumber makes a new one.
    @get:JvmName("randomNumberValue")
    @set:JvmName("randomNumberValue")
    var randomNumber: String = ""

    fun GetRandomNumber(): String {
        randomNumber = (Random().nextInt(8378600) + 10000).toString()
        return randomNumber
    }

    fun getRandomNumber(): String = randomNumber

    fun md5(text: String): String =
        String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray())))

    private fun settings(context: Context) =
        context.getSharedPreferences(AppConst.SETTINGS_SHARED_PREFERENCE, Context.MODE_PRIVATE)

    fun getDeviceUUID(context: Context?): String? =
        context?.let { settings(it).getString(AppConst.PREF_DEVICE_UUID, "") }

    fun setDeviceUUID(uuid: String, context: Context) {
        settings(context).edit().putString(AppConst.PREF_DEVICE_UUID, uuid).apply()
    }

    fun setFirebaseToken(token: String?, context: Context?) {
        context?.let { settings(it).edit().putString(AppConst.PREF_FIREBASE_TOKEN, token).apply() }
    }

    // The SBP panel's client; its callbacks run on the main thread, as on a device.
    fun retrofitObjectFirebase(context: Context?): Retrofit? {
        val main = Handler(Looper.getMainLooper())
        return Retrofit.Builder()
            .baseUrl(AppConst.SBP_PANEL_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { main.post(it) }
            .build()
    }
}
