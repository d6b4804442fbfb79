package app.search;

import android.content.Context;

import com.oblario.core.foundation.proguard.UnobfuscatedFields;
import com.oblario.search.common.WtApplication;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * A class for working with a file that is serialized as a json object.
 *
 * @param <T> Type for retrieving the item.
 */
public abstract class FileBackedStore<T extends UnobfuscatedFields> {

  /**
   * The data.
   */
  public T data;

  /**
   * File name in the app's private storage.
   */
  private final String fileName;

  /**
   * Type for retrieving the item.
   */
  private final Class<T> type;

  /**
   * Loading happens here, so when a subclass constructor continues after super(), data already
   * holds the file contents or null.
   */
  public FileBackedStore(final String fileName, final Class<T> type) {
    this.fileName = fileName;
    this.type = type;
    load();
  }

  /**
   * A missing file sets data to null instead of throwing, so subclasses must supply their own
   * default.
   */
  private synchronized void load() {
    final FileInputStream inStream;
    try {
      inStream = WtApplication.getInstance().openFileInput(fileName);
    } catch (final FileNotFoundException ignore) {
      data = null;
      return;
    }
    data = JsonUtil.fromStream(inStream, type);
  }

  /**
   * Saves the value into the file.
   */
  public final synchronized void save() {
    final FileOutputStream outStream;
    try {
      // The private mode replaces any earlier file contents. If the file can't be opened, save does
      // nothing.
      outStream = WtApplication.getInstance().openFileOutput(fileName, Context.MODE_PRIVATE);
    } catch (final FileNotFoundException ignore) {
      return;
    }
    JsonUtil.toStream(outStream, data, type);
  }
}
