/*
 * Accepts plain-text share intents, takes the first link from the shared text, derives a package
 * name and store tag from it, and saves a locale-specific key as true in a private
 * SharedPreferences file. onCreate passes matching intents to handleSendText and then finishes at
 * once, so results appear only as toasts. A country-code helper falls back from SIM data to
 * network or CDMA operator data, then to the configured locale, then to "us".
 */
package com.selsatia.appCardBuilder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.Log
import android.widget.Toast
import java.lang.reflect.InvocationTargetException
import java.util.Locale

class ReceiveShareActivity : Activity() {

    private val TAG = "ReceiveShareActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_receiver_share)

        // Only ACTION_SEND with the exact MIME type text/plain is handled; other intents close
        // without feedback.
        intent?.apply {
            if (Intent.ACTION_SEND == intent.action && "text/plain" == intent.type) {
                handleSendText(intent)
            }
        }
        // finish runs on every path, including after failures.
        finish()
    }

    private fun handleSendText(intent: Intent) {
        // A share without EXTRA_TEXT returns silently, before any toast.
        val text = intent.getStringExtra(Intent.EXTRA_TEXT) ?: return
        try {
            Log.e(TAG, "receive text -> $text")
            // The link is the first space-separated token starting with http; if there is none,
            // first throws and the catch shows the failure toast.
            val store: String
            val pkg: String?

            val realLink: String = text.split(" ").first { it.startsWith("http") }

            when {
                // For either prefix, the rest of the link becomes the package, so the prefix
                // followed by com.example.app yields com.example.app.
                realLink.startsWith("https://www.coolapk.com/game/") -> {
                    pkg = realLink.replace("https://www.coolapk.com/game/", "")
                    store = "coolapk"
                }
                realLink.startsWith("https://www.coolapk.com/apk/") -> {
                    pkg = realLink.replace("https://www.coolapk.com/apk/", "")
                    store = "coolapk"
                }
                else -> {
                    // Any other link takes its package from the id query parameter, so one ending
                    // in ?id=com.example.app gives com.example.app; without it pkg is null.
                    store = "gp"
                    val uri: Uri? = Uri.parse(realLink)
                    pkg = uri?.getQueryParameter("id")
                }
            }

            // A null or blank package stops here with the URL error toast, and nothing is stored.
            if (pkg == null || pkg.trim() == "") {
                Toast.makeText(this, getString(R.string.url_error), Toast.LENGTH_LONG).show()
                return
            }

            // With an English default locale and the id example above, the key is
            // app-en-com.example.app-gp.
            val key = "app-${Locale.getDefault().language}-$pkg-$store"

            Log.e(TAG, "receive key is $key")

            val prefs = getSharedPreferences("group.com.selsatia.appCardBuilder.share", Context.MODE_PRIVATE)
            with(prefs.edit()) {
                putBoolean(key, true)
                apply()
            }
            Toast.makeText(this, getString(R.string.add_to_card_maker_success), Toast.LENGTH_LONG).show()
        } catch (ex: Exception) {
            // Any exception in parsing or saving ends with this fixed message.
            Toast.makeText(this, "保存失败！如果可以，请跟我们联系，并告诉我们APP名字", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Tries the SIM country, then the network country on non-CDMA phones or the operator lookup on
     * CDMA phones, then the locale's country, and finally "us", accepting only two-letter values.
     */
    private fun getDeviceCountryCode(context: Context): String {
        var countryCode: String? = null

        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        if (tm != null) {
            val simCountryIso = tm.simCountryIso
            if (simCountryIso != null && simCountryIso.length == 2) {
                return simCountryIso.toLowerCase()
            } else if (tm.phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
                val networkCountryIso = tm.networkCountryIso
                if (networkCountryIso != null && networkCountryIso.length == 2) {
                    return networkCountryIso.toLowerCase()
                }
            } else {
                countryCode = getCDMACountryIso()
                if (countryCode != null && countryCode.length == 2) {
                    return countryCode.toLowerCase()
                }
            }
        }
        // API 24 and later use the first locale in the list; older releases read the single
        // deprecated locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            countryCode = context.resources.configuration.locales[0].country
        } else {
            @Suppress("DEPRECATION")
            countryCode = context.resources.configuration.locale.country
        }

        if (countryCode != null && countryCode.length == 2) {
            return countryCode.toLowerCase()
        }

        return "us"
    }

    // Maps the mobile country code of the CDMA home operator to a country code
    @SuppressLint("PrivateApi")
    private fun getCDMACountryIso(): String? {
        try {
            // SystemProperties is reached by reflection, and its static get is invoked with the
            // class object as receiver.
            val systemProperties = Class.forName("android.os.SystemProperties")
            val get = systemProperties.getMethod("get", String::class.java)
            val homeOperator: String = get.invoke(systemProperties, "ro.cdma.home.operator.numeric") as String
            // The first three digits of the operator number are the country code matched below;
            // unlisted codes give null.
            val mcc = homeOperator.substring(0, 3)
            return when (Integer.parseInt(mcc)) {
                330 -> "PR"
                310, 311, 312, 316 -> "US"
                283 -> "AM"
                460 -> "CN"
                455 -> "MO"
                414 -> "MM"
                619 -> "SL"
                450 -> "KR"
                634 -> "SD"
                434 -> "UZ"
                232 -> "AT"
                204 -> "NL"
                262 -> "DE"
                247 -> "LV"
                255 -> "UA"
                else -> null
            }
        } catch (e: ClassNotFoundException) {
            // ignore
        } catch (e: NoSuchMethodException) {
            // ignore
        } catch (e: IllegalAccessException) {
            // ignore
        } catch (e: InvocationTargetException) {
            // ignore
        } catch (e: NullPointerException) {
            // ignore
        }

        // Reached only after one of the caught exceptions.
        return null
    }
}
