// Stand-in for Google Play Services' exception thrown when Play Services needs the user's action,
// with its connection status code.
package app.search;

public final class PlayServicesRecoverableException extends Exception {

    public final int statusCode;

    public PlayServicesRecoverableException(final int statusCode) {
        super("Play Services status " + statusCode);
        this.statusCode = statusCode;
    }
}
