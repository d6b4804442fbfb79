/*
 * Defines how a keyword list is taken from a request parcel.
 */
package app.search;

import com.google.android.gms.ads.internal.request.AdRequestInfoParcel;

import java.util.List;

public interface KeywordsSource {

    List<String> getKeywords(final AdRequestInfoParcel parcel);
}
