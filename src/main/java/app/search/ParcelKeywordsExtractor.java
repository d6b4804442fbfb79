/*
 * Supplies keywords directly from the request parcel's list field.
 */
package app.search;

import com.google.android.gms.ads.internal.request.AdRequestInfoParcel;

import java.util.Collections;
import java.util.List;

@AdsInternal
public final class ParcelKeywordsExtractor implements KeywordsSource {

    @Override
    public final List<String> getKeywords(final AdRequestInfoParcel parcel) {
        // A null list becomes an immutable empty list, so this method never returns null.
        return parcel.x == null ? Collections.<String>emptyList() : parcel.x;
    }
}
