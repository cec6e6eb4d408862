/*
 * Stand-in for the download library, which is not served here, under the names the app calls.
 * a(url, dir, name) makes a request; L sets the progress listener; Q downloads over HTTP(S) on a
 * background thread into dir/name and reports (downloaded, total) bytes and the result to the
 * listener on the main looper; the static b() cancels every running request, reported as an error.
 * An HTTP error status fails the download. o() and n() change nothing here.
 */
package g1;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

public class a_2 {
    private static final Set<a_2> running = ConcurrentHashMap.newKeySet();
    private final String url;
    private final File file;
    private BiConsumer<Long, Long> progressListener = (downloaded, total) -> { };
    private volatile boolean cancelled;

    private a_2(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public static a_2 a(String url, String dirPath, String fileName) {
        return new a_2(url, new File(dirPath, fileName));
    }

    public a_2 o() {
        return this;
    }

    public a_2 n() {
        return this;
    }

    public a_2 L(BiConsumer<Long, Long> progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public void Q(l1.d_2 listener) {
        Handler main = new Handler(Looper.getMainLooper());
        running.add(this);
        new Thread(() -> {
            boolean done = false;
            try {
                URLConnection connection = new URL(url).openConnection();
                long total = connection.getContentLengthLong();
                // getInputStream throws on an HTTP error status.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long downloaded = 0;
                    for (int n; !cancelled && (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        long soFar = downloaded += n;
                        main.post(() -> progressListener.accept(soFar, total));
                    }
                }
                done = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            boolean downloaded = done;
            main.post(() -> {
                running.remove(this);
                if (downloaded && !cancelled) listener.b();
                else listener.a(new j1.a_2());
            });
        }).start();
    }

    public static void b() {
        for (a_2 request : running) request.cancelled = true;
    }
}
