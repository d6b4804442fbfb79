/*
 * Holds a slot string, falling back to the configured default whenever the given value is null or
 * empty.
 */
package app.search;

import android.text.TextUtils;

@AdsInternal
public final class AdSlot {

    String value;

    public AdSlot() {
        this(AdConfig.slotSetting.defaultValue);
    }

    public AdSlot(String value) {
        this.value = TextUtils.isEmpty(value)
            ? AdConfig.slotSetting.defaultValue
            : value;
    }
}
