/*
 * Declares a final class with no members or behavior.
 */
package app.search;

@AdsInternal
public final class AdsEmptyHolder {}
