package com.oblario.core.foundation.proguard;

/**
 * <p>The marker interface that prevents class fields from obfuscation.</p>
 */
@SuppressWarnings("EmptyMethod")
public interface UnobfuscatedFields
{
  // This interface has to be empty as it is only used to disable ProGuard obfuscation.
}
