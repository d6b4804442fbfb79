// Stand-in for Google Play Services' exception thrown when Play Services is not installed.
package app.search;

public final class PlayServicesMissingException extends Exception {
}
