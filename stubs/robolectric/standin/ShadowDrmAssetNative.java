/*
 * Stand-in for DrmAssetNative's natives in the DRM library (libNativeZalravanDrmAgent) and the
 * DRM device behind it: one open content handle per instance, reading the file as it is, without
 * decryption.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URLConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.daldavo.zalravan.drm.DrmAssetNative", isInAndroidSdk = false)
public class ShadowDrmAssetNative {

    private String path;
    private RandomAccessFile content;

    @Implementation
    protected int DrmOpen(String inputPathName) {
        try {
            path = inputPathName;
            content = new RandomAccessFile(inputPathName, "r");
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** The type of the content itself (a sound pack's .dcf holds WAV bytes). */
    @Implementation
    protected String DrmGetContentType() {
        String type = null;
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            type = URLConnection.guessContentTypeFromStream(in);
        } catch (IOException e) {
            // unreadable: no type
        }
        return type == null ? "application/octet-stream" : type;
    }

    /** A handle DrmOpen could not open reads as empty. */
    @Implementation
    protected long DrmGetOriginalDataLength() {
        try {
            return content == null ? 0 : content.length();
        } catch (IOException e) {
            return 0;
        }
    }

    /** Fills up to bytesToRead bytes from the current position; -1 at the end. */
    @Implementation
    protected int DrmRead(byte[] buffer, int bytesToRead) {
        if (content == null) return -1;
        try {
            int total = 0;
            while (total < bytesToRead) {
                int n = content.read(buffer, total, bytesToRead - total);
                if (n < 0) break;
                total += n;
            }
            return total == 0 ? -1 : total;
        } catch (IOException e) {
            return -1;
        }
    }

    @Implementation
    protected int DrmSeek(long offset) {
        if (content == null) return -1;
        try {
            content.seek(offset);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    @Implementation
    protected void DrmClose() {
        try {
            if (content != null) content.close();
        } catch (IOException e) {
            // already gone
        }
        content = null;
    }
}
