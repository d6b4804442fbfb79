// Stand-in for the ad SDK's ad request parcel: only its keyword list.
package com.google.android.gms.ads.internal.request;

import java.util.List;

public final class AdRequestInfoParcel {

    /** The request's keywords; may be null. */
    public List<String> x;
}
