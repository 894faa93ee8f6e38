/*
 * Reads the device advertising ID and limit-ad-tracking flag through AdvertisingIdClient and hands
 * them to a callback. getAdvertisingId does the lookup and always answers through the listener.
 * getAdvertisingIdAfterCaching wraps it to store a successful ID in NXPCommonPreferenceController,
 * and getCachedAdvertisingId reads that stored ID back. isLimitAdTrackingEnabled does its own
 * lookup and throws instead of reporting errors.
 */
package com.callalin.core_ktx.core.utils

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.callalin.core_ktx.core.NXPErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.utils.preference.NXPCommonPreferenceController
import java.io.IOException

/**
 * Ads 관련 유틸
 *
 */
object NXPAdsUtil {

  /**
   * AdvertisingId 가져오기
   * @param context
   * @param listener
   */
  fun getAdvertisingId(context: Context, listener: (NXPError?, String, Boolean) -> Unit) {
    // Failure defaults: unless the lookup completes, the callback gets this code, an empty ID and
    // tracking treated as limited.
    var errorCode: Int = NXPErrorCode.GOOGLE_GET_ADVERTISING_FAILED.code
    var errorMessage = ""
    var adId = ""
    var isTrackingLimit: Boolean = true
    try {
      val adInfo: AdvertisingIdClient.Info = AdvertisingIdClient.getAdvertisingIdInfo(context)
      adId = adInfo.id.toString()
      isTrackingLimit = adInfo.isLimitAdTrackingEnabled
      // Reached only after both fields were read, so a partial result never comes with code 0.
      errorCode = 0
      errorMessage = "success"
      ToyLog.d("getAdvertisingId :$adId")
    } catch (e: IOException) {
      errorMessage = "getAdvertisingId IOException :" + e.message
      ToyLog.d("getAdvertisingId IOException:" + e.message)
    } catch (e: GooglePlayServicesNotAvailableException) {
      errorMessage = "google play service not available!!"
      ToyLog.d("google play service not available!!")
    } catch (e: GooglePlayServicesRepairableException) {
      errorMessage = "Google Play Services is not installed, up-to-date, or enabled"
      ToyLog.d("Google Play Services is not installed, up-to-date, or enabled")
    } catch (e: Exception) {
      errorMessage = "getAdvertisingId Exception :" + e.message
      ToyLog.d("getAdvertisingId Exception :" + e.message)
    } finally {
      // Runs in finally, so the listener is called on every path, with a non-null NXPError even on
      // success.
      listener.invoke(NXPError(errorCode, errorMessage, ""), adId, isTrackingLimit)
    }
  }

  /**
   * AdvertisingId 가져오기
   * @param context
   * @param listener
   */
  fun getAdvertisingIdAfterCaching(context: Context, listener: (NXPError?, String, Boolean) -> Unit) {
    getAdvertisingId(context) { nxpError, id, isLimitAdTracking ->
      if (nxpError != null && nxpError.errorCode == NXPErrorCode.SUCCESS.code) {
        // A failed lookup leaves the previously cached ID untouched, while the caller's listener
        // still gets the result.
        NXPCommonPreferenceController.advertisingId = id
      }
      listener.invoke(nxpError, id, isLimitAdTracking)
    }
  }

  /**
   * cache 되어놓은 AdvertisingId 가져오기
   */
  fun getCachedAdvertisingId() = NXPCommonPreferenceController.advertisingId

  /**
   * 광고 추적 제한 가져오기
   * @param context
   * @return
   */
  fun isLimitAdTrackingEnabled(context: Context): Boolean {
    val adInfo: AdvertisingIdClient.Info
    try {
      adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
    } catch (e: IOException) {
      // Checked lookup failures are rethrown unchecked, and any other exception passes through
      // unwrapped.
      throw RuntimeException(e)
    } catch (e: GooglePlayServicesNotAvailableException) {
      throw RuntimeException(e)
    } catch (e: GooglePlayServicesRepairableException) {
      throw RuntimeException(e)
    }
    return adInfo.isLimitAdTrackingEnabled
  }
}
