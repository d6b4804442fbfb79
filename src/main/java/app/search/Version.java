package app.search;

import com.google.common.hash.Hashing;

import java.util.Arrays;
import java.util.Locale;

/**
 * Contains a version number with support for parsing and comparing.
 */
public final class Version {

    private final boolean valid;
    private int[] parts = new int[4];

    public Version(String versionString) {
        valid = parse(versionString);
    }

    /**
     * Parses the given version number.
     *
     * @return True if the string was parsed successfully.
     */
    private boolean parse(String data) {
        boolean valid = false;
        if (!StringChecks.isEmpty(data)) {
            String[] parts = data.split("\\.");

            if (parts.length == this.parts.length) {
                valid = true;
                for (int i = 0; i < this.parts.length; i++) {
                    try {
                        this.parts[i] = Integer.parseInt(parts[i]);
                    } catch (NumberFormatException nfe) {
                        valid = false;
                        break;
                    }
                }
            }
        }

        return valid;
    }

    /**
     * Tells whether this version is newer than the given one. This could also be that the given other is not even valid.
     * Returns defaultVal if both versions are valid and equal.
     */
    public final boolean isNewerThan(Version other, boolean defaultVal) {
        boolean result;
        if (!valid && !other.valid) {
            result = false;
        } else if (!valid) {
            result = false;
        } else if (!other.valid) {
            result = true;
        } else {
            result = defaultVal;
            for (int i = 0; i < parts.length; i++) {
                if (parts[i] > other.parts[i]) {
                    result = true;
                    break;
                } else if (parts[i] < other.parts[i]) {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public final String toString() {
        return String.format(Locale.US, "%d.%d.%d.%d", parts[0], parts[1], parts[2], parts[3]);
    }

    @Override
    public final int hashCode() {
        return Hashing.murmur3_32_fixed().newHasher().putInt(parts[3]).putInt(parts[0]).putInt(parts[1]).putInt(parts[2]).hash().asInt();
    }

    @Override
    public final boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof Version) {
            Version other = (Version) obj;
            result = Arrays.equals(parts, other.parts);
        }
        return result;
    }
}
