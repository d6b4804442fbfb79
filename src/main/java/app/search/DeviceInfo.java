/*
 * Gathers locale, country and device fields once, when the INSTANCE singleton is built, and offers
 * a static screen-size lookup; TrendingSearchPresenter reads these fields to build search URLs.
 * The constructor needs the application instance to exist, since it asks it for the telephony
 * service and the content resolver.
 */
package app.search;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.oblario.search.common.WtApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Information about the current device.
 */
public final class DeviceInfo {

  /**
   * Singleton instance.
   */
  public static DeviceInfo INSTANCE = new DeviceInfo();

  /**
   * Country code.
   */
  public final String countryCode;

  /**
   * Locale.
   */
  public final String locale;

  /**
   * Device's model.
   */
  public final String model;

  /**
   * Device's manufacturer.
   */
  public final String manufacturer;

  /**
   * Device's OS version.
   */
  public final String osRelease;

  /**
   * Device's OS API level
   *
   * @see android.os.Build.VERSION#SDK_INT
   */
  public final int sdkInt;

  /**
   * Android unique id.
   */
  public final String androidId;

  /**
   * Constructor.
   */
  private DeviceInfo() {
    // Get country ISO from sim.
    final Locale systemLocale = Resources.getSystem().getConfiguration().locale;
    final TelephonyManager telephonyManager =
      (TelephonyManager) WtApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
    final String isoFromSim = telephonyManager.getSimCountryIso();
    // The SIM's country wins when it reports one, uppercased with Locale.US so the result doesn't
    // depend on the device language, e.g. "de" becomes "DE"; otherwise the system locale's country
    // is used.
    countryCode = StringChecks.isEmpty(isoFromSim) ? systemLocale.getCountry() : isoFromSim.toUpperCase(Locale.US);

    // Get locale information.
    final Locale locale = Resources.getSystem().getConfiguration().locale;
    final String variant = locale.getVariant();
    // Joins language and country with a hyphen, e.g. "en-US"; a variant is appended with its
    // underscores turned into hyphens, so variant "A_B" gives "en-US-A-B".
    this.locale = StringChecks.isEmpty(variant) ? locale.getLanguage() + "-" + locale.getCountry() : locale.getLanguage() +
      "-" + locale.getCountry() + "-" + variant.replaceAll("_", "-");

    // Get device information.
    model = Build.MODEL;
    manufacturer = Build.MANUFACTURER;
    osRelease = Build.VERSION.RELEASE;
    sdkInt = Build.VERSION.SDK_INT;
    androidId = Settings.Secure.getString(WtApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  /**
   * Get screen size
   *
   * @return Point containing screen size in pixels.
   */
  public static Point getScreenSize() {
    final Context context = WtApplication.getInstance();
    // Starts at (0, 0), which is also the result when no window manager is available.
    Point pt = new Point(0, 0);
    /*get resolution*/
    WindowManager windowManager = (WindowManager) context
      .getSystemService(Context.WINDOW_SERVICE);
    if (windowManager != null) {
      final Display display = windowManager.getDefaultDisplay();
      final DisplayMetrics displayMetrics = new DisplayMetrics();

      // Metrics are read up front so they are on hand for the fallback when the raw size can't be
      // read.
      display.getMetrics(displayMetrics);

      // On API 17 and later the real display size is read directly.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        display.getRealSize(pt);
      } else {
        try {
          // Older releases expose the raw size only through non-public Display methods, looked up
          // and called by reflection; any failure is logged and leaves pt at (0, 0), so the
          // metrics fallback below applies.
          final Method rw = Display.class.getDeclaredMethod("getRawWidth");
          final Method rh = Display.class.getDeclaredMethod("getRawHeight");
          rh.setAccessible(true);
          rw.setAccessible(true);
          pt.set((Integer) rw.invoke(display),
            (Integer) rh.invoke(display));
        } catch (final NoSuchMethodException e) {
          Logger.warn("Can't get screen size.", e);
        } catch (final IllegalArgumentException e) {
          Logger.warn("Can't get screen size.", e);
        } catch (final IllegalAccessException e) {
          Logger.warn("Can't get screen size.", e);
        } catch (final InvocationTargetException e) {
          Logger.warn("Can't get screen size.", e);
        }
      }

      // Fall back to display metrics when the real size is unknown.
      if (pt.equals(0, 0)) {
        pt.set(displayMetrics.widthPixels, displayMetrics.heightPixels);
      }
    }
    return pt;
  }
}
