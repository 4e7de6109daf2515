/*
 * Resolves host names for OkHttp through a cache in the "Settings" preferences. Each known host
 * has its own pair of expiry and address keys, and unknown hosts share the first pair. A cached
 * address is used while its expiry is in the future and it isn't "0". Otherwise the name is
 * resolved again, through getApiAddress for the licensing host, and stored for seven days. A
 * licensing-host address whose first three characters are not in a fixed list is replaced by
 * getApiAddress.
 */
package app.billing

import android.content.Context
import android.util.Log
import m5.f_2
import okhttp3.Dns
import java.io.IOException
import java.net.InetAddress
import java.util.Locale

class DnsResolver(private val context: Context): Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        val prefs = context.getSharedPreferences("Settings", Context.MODE_PRIVATE)
        var iAddress: InetAddress

        val addressDate: String
        val addressIp: String // Динамические ключи

        when (hostname) {
            "service.example" -> {
                addressDate = "nsDate"
                addressIp = "nsIp"
            }
            "mirror.example" -> {
                addressDate = "nsApi2Date"
                addressIp = "nsApi2Ip"
            }
            "licensing.example" -> {
                addressDate = "nsApiDate"
                addressIp = "nsApiIp"
            }
            "regional.example" -> {
                addressDate = "nsApiSkDate"
                addressIp = "nsApiSkIp"
            }
            else -> {
                addressDate = "nsDate"
                addressIp = "nsIp"
            }
        }

        val tNS = prefs?.getLong(addressDate, 0) ?: 0L
        val sAddress = prefs?.getString(addressIp, "0") ?: "0"
        // The defaults of 0 and "0" make a missing entry always fall through to a fresh lookup.
        if ((System.currentTimeMillis() < tNS) and (sAddress != "0")) {
            iAddress = InetAddress.getByName(sAddress)
            Log.d("CallFilter", "DNSc: $hostname $sAddress")

        } else {
            when (hostname) {
                "licensing.example" -> {
                    iAddress = getApiAddress()
                } else -> {
                    iAddress = InetAddress.getByName(hostname)
                }
            }

            val editor = prefs?.edit()
            // 24*60*60*1000*7 = 604,800,000 ms, which still fits in an Int, so the stored expiry
            // is now plus seven days.
            editor?.putLong(addressDate, System.currentTimeMillis() + (24 * 60 * 60 * 1000 * 7)) //7 days
            editor?.putString(addressIp, iAddress.hostAddress)
            editor?.apply()
            Log.d("CallFilter", "DNSr: $hostname $sAddress")
        }

        if (hostname == "licensing.example") {
            val ip : String = iAddress.hostAddress ?: "null"
            val intCheck: Array<String> = arrayOf("168", "94.", "90.", "138", "159")
            // This is null when hostAddress is null, and the != true test below treats that the
            // same as a failed check.
            val isIntCheckOK = iAddress.hostAddress?.substring(0,3)?.let { intCheck.contains(it) }
            if(isIntCheckOK != true) {
                try {
                    throw IOException()
                } catch (e: IOException) {
                    f_2.a().b("ip monitor: $ip")
                    f_2.a().c(e)
                    iAddress = getApiAddress()
                }
            }
        }
        // Always returns a list with exactly one address.
        return listOf(iAddress)
    }

    companion object {
        fun getApiAddress(): InetAddress {
            return if (Locale.getDefault().language == "ru"){
                InetAddress.getByName("203.0.113.10")
            } else {
                InetAddress.getByName("203.0.113.20")
            }
        }
    }
}
