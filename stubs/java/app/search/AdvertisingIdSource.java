// Stand-in for Google Play Services' advertising id client: answers as a device with Play Services
// would, with an advertising id that is a random UUID, as a freshly reset id is.
package app.search;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public final class AdvertisingIdSource {

    private static final String ID = UUID.randomUUID().toString();

    /** The advertising id info that fetch returns. */
    public static final class Info {

        public final String id;

        Info(final String id) {
            this.id = id;
        }
    }

    /** Returns this device's advertising id, the same one for every call. */
    public static Info fetch(final Context context)
            throws IOException, PlayServicesMissingException, PlayServicesRecoverableException {
        return new Info(ID);
    }
}
