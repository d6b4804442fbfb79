// Stand-in for the ad SDK's configuration: the ad slot setting.
package app.search;

@AdsInternal
public final class AdConfig {

    /** The ad slot; its default is the slot AdSlot falls back to. */
    public static final PrefValue<String> slotSetting = PrefValue.createString(0, "ad_slot", "default");
}
