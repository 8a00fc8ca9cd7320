package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Single shared instance. It fetches over HTTP with an optional in-memory cache kept in
 * AppConfig.instance.cache.
 */
public final class Downloader {

    private static Downloader instance;

    public static Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    /**
     * A URL without an http or https scheme gets AppSettings.baseUrl in front, so "list" becomes
     * baseUrl + "list". Every result, absolute ones included, goes through ChunkLoader.encodeUrl.
     */
    public static String absoluteUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = AppSettings.baseUrl + url;
        }
        return ChunkLoader.encodeUrl(url);
    }

    /**
     * Waits 500 ms. An interrupt only ends the wait early.
     */
    public static void prepareRetry() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
    }

    public static void finishRetry() {
        System.gc();
    }

    public final byte[] fetch(String url, String requestMethod, Hashtable headers, boolean useCache, DownloadCallback listener,
            boolean cacheable, DownloadThread thread) throws IOException {
        Hashtable cache = AppConfig.instance.cache;
        // The cache is keyed by the exact URL string. A hit returns the stored array and skips the
        // network.
        if (useCache && cache.containsKey(url)) {
            return (byte[]) cache.get(url);
        }
        // Any method other than POST is sent as GET.
        byte[] data = read(url, HttpConnection.POST.equals(requestMethod) ? HttpConnection.POST : HttpConnection.GET, headers, thread, null);
        // A result is stored only when both useCache and cacheable are true.
        if (useCache && cacheable) {
            cache.put(url, data);
        }
        return data;
    }

    public final byte[] download(String url, DownloadListener listener, ImageLoader loader) throws IOException {
        return read(absoluteUrl(url), HttpConnection.GET, null, null, loader);
    }

    private byte[] read(String url, String method, Hashtable headers, DownloadThread thread, ImageLoader loader)
            throws IOException {
        HttpConnection connection = null;
        InputStream input = null;
        try {
            connection = (HttpConnection) Connector.open(url);
            connection.setRequestMethod(method);
            if (headers != null) {
                for (Enumeration keys = headers.keys(); keys.hasMoreElements();) {
                    String key = (String) keys.nextElement();
                    connection.setRequestProperty(key, (String) headers.get(key));
                }
            }
            // A body is sent only for POST, when the thread carries a non-empty body, encoded as
            // UTF-8.
            if (HttpConnection.POST.equals(method) && thread != null && thread.body != null && thread.body.length() > 0) {
                OutputStream output = connection.openOutputStream();
                output.write(thread.body.getBytes("UTF-8"));
                output.close();
            }
            int code = connection.getResponseCode();
            // Any status other than 200 throws, including redirects and other 2xx codes. The
            // message holds the code and URL.
            if (code != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " " + url);
            }
            input = connection.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = input.read(buffer)) != -1) {
                // Cancellation is checked after each read of up to 1024 bytes. The chunk just read
                // is dropped and not counted in bytesDownloaded.
                if ((thread != null && thread.isCancelled()) || (loader != null && loader.isCancelled())) {
                    throw new IOException("cancelled");
                }
                out.write(buffer, 0, count);
                AppConfig.instance.bytesDownloaded += count;
            }
            return out.toByteArray();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
