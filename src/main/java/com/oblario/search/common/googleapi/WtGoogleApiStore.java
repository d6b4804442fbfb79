package com.oblario.search.common.googleapi;

import com.oblario.core.foundation.proguard.UnobfuscatedFields;

/**
 * <p>Holds Google Play Services information.</p>
 */
public final class WtGoogleApiStore implements UnobfuscatedFields
{
  /** The advertising identifier. */
  public String advertisingId;

  /**
   * Initializes a new instance of the WtGoogleApiStore.
   */
  public WtGoogleApiStore()
  {
  }
}
