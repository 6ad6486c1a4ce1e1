/*
 * Downloads the whole body at a URL into memory, reading 8 KB at a time, with ten-second connect
 * and read timeouts.
 */
package tv.danmaku.ijk.media.module;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetDeviceInfo {

    private static final int TIMEOUT_MS = 10000;

    /** The bytes at an http url. */
    public static byte[] getImage(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        // The connection is disconnected even when reading fails; an HTTP error status makes
        // getInputStream throw an IOException instead of returning a stream.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
