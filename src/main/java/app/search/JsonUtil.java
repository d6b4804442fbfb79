package app.search;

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
import java.lang.reflect.Type;

/**
 * Simple JSON utility functions and static configuration of the gson instance.
 */
public final class JsonUtil {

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
            JsonReader jsonReader = new JsonReader(stringReader);
            result = gson.fromJson(jsonReader, type);
            Gson.assertFullConsumption(result, jsonReader);
        }
        return Primitives.wrap(type).cast(result);
    }

    /**
     * Parses JSON data from a stream into an object of the given type. Returns null in case of errors.
     */
    public static <T> T fromStream(final InputStream in, Class<T> type) {
        final BufferedInputStream bufferedStream = new BufferedInputStream(in);
        final Reader reader = new InputStreamReader(bufferedStream, Encodings.UTF_8);
        T result;
        try {
            result = gson.fromJson(reader, type);
        } catch (JsonIOException | JsonSyntaxException ie) {
            Logger.error("Error reading json.", ie);
            result = null;
        } finally {
            try {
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
        final Writer writer = new OutputStreamWriter(bufferedStream, Encodings.UTF_8);
        final JsonWriter jsonWriter = new JsonWriter(writer);

        try {
            TypeAdapter adapter = gson.getAdapter(TypeToken.get((Type) type));
            boolean oldLenient = jsonWriter.lenient;
            jsonWriter.lenient = true;
            boolean oldSerializeNulls = jsonWriter.d;
            jsonWriter.d = gson.c;
            boolean oldHtmlSafe = jsonWriter.e;
            jsonWriter.e = gson.b;
            try {
                adapter.write(jsonWriter, data);
            } catch (IOException e) {
                throw new JsonIOException(e);
            } finally {
                jsonWriter.lenient = oldLenient;
                jsonWriter.d = oldSerializeNulls;
                jsonWriter.e = oldHtmlSafe;
            }
        } catch (JsonIOException ie) {
            Logger.error("Error writing json.", ie);
        }

        try {
            writer.close();
        } catch (IOException e) {
            Logger.wtf("Can't close writer!", e);
        }
    }
}
