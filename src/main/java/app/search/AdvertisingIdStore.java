package app.search;

import com.oblario.search.common.googleapi.WtGoogleApiStore;

/**
 * A store for caching and retrieving the advertisingId.
 */
public final class AdvertisingIdStore extends FileBackedStore<WtGoogleApiStore> {

  /**
   * Singleton instance.
   */
  public static AdvertisingIdStore INSTANCE = new AdvertisingIdStore();

  /**
   * Provides the request code for the Play Services error dialog.
   */
  public interface RequestCodeProvider {

    int requestCode();
  }

  /**
   * Constructor.
   */
  private AdvertisingIdStore() {
    // The superclass has already loaded the file, so data is null only when no file existed.
    super("google-api.json", WtGoogleApiStore.class);
    if (data == null) {
      data = new WtGoogleApiStore();
    } else {
      Logger.verbose("Loaded advertisingId: %s", data.advertisingId);
    }
  }

  /**
   * Returns the cached advertisingId.
   *
   * @return AdvertisingId.
   */
  public synchronized String getAdvertisingId() {
    // Synchronized on the store, the same lock AdvertisingIdRetriever holds while writing the id.
    return data.advertisingId;
  }
}
