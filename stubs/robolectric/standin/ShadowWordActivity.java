/*
 * Stand-in for WordActivity's natives in libcocos2dcpp: the book sound packs. A pack is fetched
 * from the file host (FileServer, sound/<product_code>.zip) and unpacked into the app's files as
 * Season<s>/Book_<n>/, where WordActivity reads json/sound.json and snd/<name>.dcf; the progress
 * of a download is polled through JNISoundDownloadCheck.
 */
package standin;

import android.app.Activity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.zalravan.ysl.parents.WordActivity", isInAndroidSdk = false)
public class ShadowWordActivity extends ShadowJNIActivity {

    /** Progress of each book's download: "0".."100", "101" when unpacked, a longer text on failure. */
    static final Map<String, String> PROGRESS = new ConcurrentHashMap<String, String>();
    static final String DONE = "101";

    @RealObject private Activity word;

    /** The folder the book's pack unpacks into, or null for a book the service doesn't know. */
    File bookDir(String productCode) {
        AccountStore.Book b = store().book(productCode);
        return b == null ? null : new File(word.getFilesDir(), "Season" + b.season_code + "/Book_" + b.number);
    }

    @Implementation
    protected boolean JNISoundExists(String productCode) {
        File dir = bookDir(productCode);
        return dir != null && new File(dir, "Book" + store().book(productCode).number + "/json/sound.json").isFile();
    }

    @Implementation
    protected void JNISoundDownload(String productCode) {
        PROGRESS.put(productCode, "0");
        try {
            File dir = bookDir(productCode);
            if (dir == null) throw new IOException("unknown book " + productCode);
            HttpURLConnection c = (HttpURLConnection) new URL(
                    FileServer.start().baseUrl() + "/sound/" + productCode + ".zip").openConnection();
            if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode());
            long total = c.getContentLengthLong();
            ByteArrayOutputStream pack = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    pack.write(buf, 0, n);
                    PROGRESS.put(productCode, String.valueOf(total > 0 ? pack.size() * 100 / total : 0));
                }
            }
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(pack.toByteArray()))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    File out = new File(dir, e.getName());
                    if (e.isDirectory()) {
                        out.mkdirs();
                    } else {
                        out.getParentFile().mkdirs();
                        Files.copy(zip, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            PROGRESS.put(productCode, DONE);
        } catch (IOException e) {
            PROGRESS.put(productCode, "다운로드 실패: " + e.getMessage());
        }
    }

    /** A finished or failed download is reported once; the next download starts from "0". */
    @Implementation
    protected String JNISoundDownloadCheck(String productCode) {
        String p = PROGRESS.getOrDefault(productCode, "0");
        if (p.equals(DONE) || p.length() > 3) PROGRESS.remove(productCode);
        return p;
    }
}
