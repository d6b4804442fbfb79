/*
 * Holds a list of recent search terms as a plain public field, with no logic of its own.
 */
package com.oblario.search.component.search.model;

import com.oblario.core.foundation.proguard.UnobfuscatedFields;

import java.util.List;

public final class RecentSearchesStore implements UnobfuscatedFields {
    @SuppressWarnings("unused")
    public List<String> terms;
}
