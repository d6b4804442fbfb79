/*
 * Pairs an update version string with a download id as plain public fields.
 */
package com.oblario.search.component.selfupdate.model;

import com.oblario.core.foundation.proguard.UnobfuscatedFields;

public final class UpdateDownloadStore implements UnobfuscatedFields {
    public String version;
    public long downloadId;
}
