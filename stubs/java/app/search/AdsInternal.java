// Stand-in for the ad SDK's annotation that marks its internal classes.
package app.search;

public @interface AdsInternal {
}
