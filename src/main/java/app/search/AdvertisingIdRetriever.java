package app.search;

import android.app.Activity;
import android.content.Context;

import com.oblario.search.common.WtApplication;

import java.io.IOException;

/**
 * Helper class for retrieving the Google Play client's advertisingId and saving it into the store.
 */
final public class AdvertisingIdRetriever implements Runnable {

  /**
   * AdvertisingId store.
   */
  final AdvertisingIdStore store;

  /**
   * Context
   */
  final Context context;

  /**
   * Request code provider for Connection status dialog.
   */
  final AdvertisingIdStore.RequestCodeProvider requestCodeProvider;

  /**
   * Activity the connection status dialog is getting started from.
   */
  final Activity activity;

  /**
   * Constructor.
   *
   * @param store    Data store for writing back after obtaining the advertisingId.
   * @param context  Context for getting the advertisingId.
   * @param activity Activity for suggesting the user to update Play Services.
   */
  public AdvertisingIdRetriever(final AdvertisingIdStore store, final Context context,
                                final Activity activity) {
    this.store = store;
    this.context = context;
    this.requestCodeProvider = null;
    this.activity = activity;
  }

  @Override
  public void run() {
    try {
      final AdvertisingIdSource.Info adInfo = AdvertisingIdSource.fetch(context);
      // Locking on the store matches its synchronized getter, so a reader sees either the old id
      // or the new one.
      synchronized (store) {
        store.data.advertisingId = adInfo.id;
        Logger.verbose("Retrieved advertisingId: %s", store.data.advertisingId);
      }
    } catch (final IOException e) {
      Logger.warn("Can't get advertisingId", e);
    } catch (final PlayServicesMissingException e) {
      Logger.warn("Can't get advertisingId", e);
    } catch (final PlayServicesRecoverableException e) {
      Logger.warn("GooglePlay connection status code: %d", e.statusCode);
      if (requestCodeProvider == null) {
        Logger.verbose("No delegate defined. No advertisingId.");
      } else {
        // The dialog is posted to the main thread because this runnable may be running on a worker
        // thread.
        WtApplication.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            final PlayServicesDialogs connectionStatusDialog = PlayServicesDialogs.getInstance();
            connectionStatusDialog.showErrorDialog(activity, e.statusCode,
              requestCodeProvider.requestCode(), null);
          }
        });
      }
    }

    // Saves on every path, including failures, so after a failed fetch the file is rewritten with
    // the id already cached.
    store.save();
  }
}
