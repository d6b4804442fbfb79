/*
 * Offers small HTTP helpers: encoding URL parameters, SHA-1 hex digests and a blocking GET that
 * returns the body as text. get goes through fetch, which maps web-socket schemes to HTTP ones,
 * parses the URL with OkHttp and runs the call on the calling thread. A 200 body is decoded with
 * its declared charset or UTF-8. Any other status, or an I/O failure, yields an empty string.
 */
package app.search;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HttpUtil {
    /**
     * The character set to use for URL parameter encoding.
     */
    private static final String URL_PARAM_ENCODING = StandardCharsets.UTF_8.name();

    /**
     * Lower-case hex alphabet, indexed by a 4-bit value from 0 to 15.
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Encodes a URL parameter or any other string to be appended to a URL (not the entire URL).
     */
    public static String urlEncode(String paramToEncode) {
        String result = paramToEncode;
        // Empty input gives an empty string, and a failed encoding returns the input unchanged.
        // Spaces become '+', so "a b&c" becomes "a+b%26c".
        if (StringChecks.isEmpty(paramToEncode)) {
            result = "";
        } else {
            try {
                result = URLEncoder.encode(paramToEncode, URL_PARAM_ENCODING);
            }
            catch (UnsupportedEncodingException uee) {
                // UTF-8 should really always be available...
                Logger.warn("Can't encode utf-8", uee);
            }
        }

        return result;
    }

    public static String sha1Hex(byte[] data) {
        MessageDigest sha1;
        try {
            sha1 = MessageDigest.getInstance("SHA1");
        } catch (NoSuchAlgorithmException e) {
            Logger.wtf("No SHA1!", e);
            throw new UnsupportedOperationException(e);
        }
        // A SHA-1 digest is always 20 bytes, so the result is 40 hex characters.
        byte[] digest = sha1.digest(data);
        return toHex(digest);
    }

    private static String toHex(byte[] data) {
        char[] hex = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // Masking turns a signed byte into 0..255. For example, byte -85 becomes 171, which
            // splits into high nibble 10 ('a') and low nibble 11 ('b'), giving "ab".
            int v = data[i] & 0xFF;
            hex[i * 2] = HEX_DIGITS[v >>> 4];
            hex[i * 2 + 1] = HEX_DIGITS[v & 0xF];
        }
        return new String(hex);
    }

    public static String get(String url) {
        return fetch("GET", url);
    }

    private static String fetch(String method, String url) {
        String result = "";

        Logger.verbose("Http request: [%s] %s", method, url);
        Request.Builder requestBuilder = new Request.Builder();
        if (url == null) {
            throw new IllegalArgumentException("url == null");
        }
        // Web socket schemes are mapped to their HTTP counterparts.
        if (url.regionMatches(true, 0, "ws:", 0, 3)) {
            url = "http:" + url.substring(3);
        } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
            url = "https:" + url.substring(4);
        }
        HttpUrl parsedUrl = HttpUrl.parse(url);
        if (parsedUrl == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        requestBuilder.url(parsedUrl);

        // A new client is built for each call and execute() blocks until the answer arrives, so
        // callers must be off the Android main thread.
        OkHttpClient client = new OkHttpClient();
        Request request = requestBuilder.build();
        try {
            final Response response = client.newCall(request).execute();
            // Only status 200 produces text. 204, 404 and all other codes leave the result as the
            // empty string.
            if (response.code() == 200) {
                final ResponseBody body = response.body();
                byte[] responseBody = body.bytes();
                MediaType contentType = body.contentType();
                Charset charset;
                // UTF-8 is used when there is no Content-Type or it carries no charset parameter.
                if (contentType != null) {
                    charset = StandardCharsets.UTF_8;
                    if (contentType.charset() != null) {
                        charset = contentType.charset();
                    }
                } else {
                    charset = StandardCharsets.UTF_8;
                }

                result = new String(responseBody, charset.name());
            }
            // Only reading the body closes it, so any other answer is closed here.
            response.close();
        } catch (IOException e) {
            Logger.warn("Http request could not be executed.", e);
        }

        return result;
    }
}
