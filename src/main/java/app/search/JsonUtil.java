/*
 * Wraps one shared default Gson instance for three conversions: string to object, UTF-8 stream to
 * object, and object to UTF-8 stream. The stream methods close the stream they are given when
 * done. Read and write failures are logged, not thrown, so callers get null or a partly written
 * stream instead of an exception.
 */
package app.search;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.Primitives;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Simple JSON utility functions and static configuration of the gson instance.
 */
public final class JsonUtil {

    /**
     * Gson instances may be shared across threads, so this one default instance serves every call.
     */
    private static final Gson gson = new Gson();

    /**
     * Parses a given JSON serialized to String form into an object of the given type. Returns null for null input.
     */
    public static <T> T fromJson(String jsonAsString, Class<T> type) {
        Object result;
        if (jsonAsString == null) {
            result = null;
        } else {
            StringReader stringReader = new StringReader(jsonAsString);
            result = gson.fromJson(stringReader, type);
        }
        // Wrapping maps a primitive class to its box, e.g. int.class to Integer.class, because
        // int.class.cast would throw on any non-null value.
        return Primitives.wrap(type).cast(result);
    }

    /**
     * Parses JSON data from a stream into an object of the given type. Returns null in case of errors.
     */
    public static <T> T fromStream(final InputStream in, Class<T> type) {
        final BufferedInputStream bufferedStream = new BufferedInputStream(in);
        // Input is always decoded as UTF-8, whatever encoding the stream holds.
        final Reader reader = new InputStreamReader(bufferedStream, StandardCharsets.UTF_8);
        T result;
        try {
            result = gson.fromJson(reader, type);
        } catch (JsonIOException | JsonSyntaxException ie) {
            Logger.error("Error reading json.", ie);
            result = null;
        } finally {
            try {
                // Closing the reader also closes the caller's stream, including after a parse
                // error.
                reader.close();
            } catch (IOException e) {
                Logger.wtf("Can't close reader!", e);
            }
        }

        return result;
    }

    /**
     * Writes the given object as JSON data to the given stream.
     */
    public static <T> void toStream(OutputStream out, T data, Class<T> type) {
        final BufferedOutputStream bufferedStream = new BufferedOutputStream(out);
        final Writer writer = new OutputStreamWriter(bufferedStream, StandardCharsets.UTF_8);
        final JsonWriter jsonWriter = new JsonWriter(writer);

        try {
            TypeAdapter<T> adapter = gson.getAdapter(TypeToken.get(type));
            // The writer takes lenient mode and Gson's null and HTML settings for this write, and
            // the finally block restores them, in the same way as Gson's own toJson onto a
            // JsonWriter.
            boolean oldLenient = jsonWriter.isLenient();
            jsonWriter.setLenient(true);
            boolean oldSerializeNulls = jsonWriter.getSerializeNulls();
            jsonWriter.setSerializeNulls(gson.serializeNulls());
            boolean oldHtmlSafe = jsonWriter.isHtmlSafe();
            jsonWriter.setHtmlSafe(gson.htmlSafe());
            try {
                adapter.write(jsonWriter, data);
            } catch (IOException e) {
                // Wrapping the IOException lets the single catch below log it together with Gson's
                // own write errors.
                throw new JsonIOException(e);
            } finally {
                jsonWriter.setLenient(oldLenient);
                jsonWriter.setSerializeNulls(oldSerializeNulls);
                jsonWriter.setHtmlSafe(oldHtmlSafe);
            }
        } catch (JsonIOException ie) {
            Logger.error("Error writing json.", ie);
        }

        try {
            // Closing flushes the writer and buffer into out and then closes out. It runs even
            // after an error, so out is closed in every case.
            writer.close();
        } catch (IOException e) {
            Logger.wtf("Can't close writer!", e);
        }
    }
}
