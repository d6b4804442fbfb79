package com.oblario.core.foundation.proguard;

/**
 * <p>The marker interface that prevents classes from obfuscation.</p>
 */
@SuppressWarnings("EmptyMethod")
public interface Unobfuscated extends UnobfuscatedFields
{
  // This interface has to be empty as it is only used to disable ProGuard obfuscation.
}
