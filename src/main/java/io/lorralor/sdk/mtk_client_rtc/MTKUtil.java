package io.lorralor.sdk.mtk_client_rtc;

import android.content.res.Resources;

public class MTKUtil {
  /** The device's orientation now, one of Configuration.ORIENTATION_*. */
  public static int getOrientation() {
    return Resources.getSystem().getConfiguration().orientation;
  }
}
