package com.oblario.search.common;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.oblario.searchplus.R;

/**
 * <p>The application: the Context that the stores, loaders and screens use, and the main thread's
 * handler.</p>
 */
public class WtApplication extends Application
{
  private static WtApplication instance;
  private Handler mainHandler;

  public static WtApplication getInstance()
  {
    return instance;
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    instance = this;
    mainHandler = new Handler(Looper.getMainLooper());
  }

  public static void runOnMainThread(Runnable task)
  {
    instance.mainHandler.post(task);
  }

  public static void postDelayed(Runnable task, long delayMillis)
  {
    instance.mainHandler.postDelayed(task, delayMillis);
  }

  public static void removeCallbacks(Runnable task)
  {
    instance.mainHandler.removeCallbacks(task);
  }

  /** The installed version name, as the package manager gives it. */
  public String getVersionName()
  {
    try
    {
      return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    }
    catch(PackageManager.NameNotFoundException e)
    {
      return "";
    }
  }

  public String getAppTitle()
  {
    return getString(R.string.app_name);
  }
}
