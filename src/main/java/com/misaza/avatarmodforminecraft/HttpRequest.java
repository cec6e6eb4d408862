/*
 * A small HTTP client that always sends POST. The calls must come in order: the constructor opens
 * the connection, prepare sets POST and opens the output stream, withParams writes and closes the
 * body, and readResponse reads the reply. IO failures are rethrown unchanged through sneakyThrow,
 * so callers catch Exception.
 */
package com.misaza.avatarmodforminecraft;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class HttpRequest {
    private final HttpURLConnection connection;
    private OutputStream output;

    HttpRequest(String url) throws MalformedURLException {
        this(new URL(url));
        // This logging runs only after the connection was created; a malformed URL has already
        // thrown before reaching it.
        Log.d("parameters", url);
    }

    private HttpRequest(URL url) {
        try {
            connection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    private void openPost() {
        try {
            connection.setDoInput(true);
            connection.setRequestMethod(HttpMethod.POST.name());
            connection.setDoOutput(true);
            // writeBody uses this stream, so withParams must come after prepare.
            output = connection.getOutputStream();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    private void writeBody(String data) {
        try {
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(output, StandardCharsets.UTF_8));

            writer.write(data);
            // Closing the writer also closes the output stream, which ends the request body before
            // the response is read.
            writer.close();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    HttpRequest prepare() {
        openPost();
        return this;
    }

    String readResponse() {
        try {
            BufferedReader rd = new BufferedReader(
                    new InputStreamReader(connection.getInputStream()));
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = rd.readLine()) != null) {
                // A newline is appended after every line, so "a\r\nb" comes back as "a\nb\n".
                result.append(line);
                result.append("\n");
            }
            rd.close();
            Log.d("ressss", result.toString());
            return result.toString();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    HttpRequest withParams(HashMap<String, String> params) {
        StringBuilder str = new StringBuilder();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Pairs are joined exactly as given: {q=a, n=1} becomes "q=a&n=1" in map iteration
            // order, and an empty map writes an empty body.
            str.append(str.length() > 0 ? "&" : "");
            str.append(entry.getKey());
            str.append("=");
            str.append(entry.getValue());
            Log.d("parameters", entry.getKey() + "  ===>  " + entry.getValue());
        }
        writeBody(str.toString());
        return this;
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original checked exception propagates. The
        // declared RuntimeException is never returned; it only lets callers write "throw
        // sneakyThrow(e)".
        throw (T) thrown;
    }

    public enum HttpMethod {
        POST
    }
}
