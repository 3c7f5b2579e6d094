/*
 * Stand-in for PortfolioCreateActivity's natives in libcocos2dcpp: each picked file is uploaded
 * to the service's file host (FileServer), then the portfolio is written to or changed in the
 * AccountStore with the uploaded files' URLs, reporting through the screen's callbacks on the
 * caller's thread.
 */
package standin;

import com.zalravan.ysl.parents.PortfolioCreateActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import jni.struct.Customer;
import jni.struct.Enums;
import jni.struct.Portfolio;
import jni.struct.PortfolioResource;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.zalravan.ysl.parents.PortfolioCreateActivity", isInAndroidSdk = false)
public class ShadowPortfolioCreateActivity extends ShadowJNIActivity {

    /** JNIPutPortfolio's type of a video: its first file is the thumbnail. */
    static final int TYPE_VIDEO = 2;
    static final int CHUNK = 16 * 1024;
    static final AtomicInteger UPLOADS = new AtomicInteger();

    @RealObject private PortfolioCreateActivity create;

    /** Sends the file to the file host; at 100 the screen gets the file's name and URL there. */
    @Implementation
    protected void JNIFileUpload(int customerNo, String path) {
        File file = new File(path);
        String name = customerNo + "_" + UPLOADS.incrementAndGet() + "_" + file.getName();
        String url = FileServer.start().baseUrl() + "/portfolio/" + name;
        try {
            byte[] body = Files.readAllBytes(file.toPath());
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.setFixedLengthStreamingMode(body.length);
            OutputStream out = c.getOutputStream();
            for (int off = 0; off < body.length; off += CHUNK) {
                int n = Math.min(CHUNK, body.length - off);
                out.write(body, off, n);
                create.callback((int) ((off + n) * 99L / body.length));
            }
            out.close();
            if (c.getResponseCode() >= 300) {
                InputStream err = c.getErrorStream();
                create.callback_errmsg(new String(err.readAllBytes(), StandardCharsets.UTF_8));
                err.close();
            } else {
                create.file_upload_callback(name, url, 100);
            }
            c.disconnect();
        } catch (IOException e) {
            create.callback_errmsg("파일을 올리지 못했습니다.");
        }
    }

    /** A new free portfolio of the child, written by the parent, with the uploaded files. */
    @Implementation
    protected void JNIPutPortfolio(int customerNo, String message, ArrayList<String> names, ArrayList<String> paths, int type) {
        AccountStore store = store();
        synchronized (store) {
            Customer child = store.customer(customerNo);
            if (child == null) {
                create.callback_errmsg("아이 정보를 찾을 수 없습니다.");
                return;
            }
            Portfolio p = new Portfolio();
            p.seq = store.nextSeq(0);
            p.portfolio_type = Enums.PORTFOLIO_TYPE.PORTFOLIO_FREE.ordinal();
            p.customer_no = customerNo;
            p.user_no = child.user_no;
            p.study_code = "";
            p.product_code = "";
            p.thumb_file_name = "";
            p.thumb_path = "";
            p.message = message;
            p.user_share_yn = "N";
            p.share_yn = "N";
            p.regist_dt = AccountStore.now();
            attach(p, names, paths, type);
            store.portfolios.add(p);
        }
        create.callback(100);
    }

    /** The portfolio gets the new text, the resources kept and the files uploaded. */
    @Implementation
    protected void JNIModifyPortfolio(String message, Portfolio portfolio, ArrayList<String> names, ArrayList<String> paths,
                                      ArrayList<PortfolioResource> kept, int type) {
        AccountStore store = store();
        synchronized (store) {
            Portfolio p = store.portfolio(portfolio.seq);
            if (p == null) {
                create.callback_errmsg("마이 스토리를 찾을 수 없습니다.");
                return;
            }
            p.message = message;
            p.arrResource = AccountStore.copies(kept);
            attach(p, names, paths, type);
        }
        create.callback(100);
    }

    /** Adds the uploaded files as resources of the type; a video's first file is its thumbnail. */
    static void attach(Portfolio p, List<String> names, List<String> paths, int type) {
        String now = AccountStore.now();
        p.upload_dt = now.substring(0, 10);
        for (int i = 0; i < names.size(); i++) {
            if (type == TYPE_VIDEO && i == 0) {
                p.thumb_file_name = names.get(0);
                p.thumb_path = paths.get(0);
                continue;
            }
            PortfolioResource r = new PortfolioResource();
            r.resource_code = "";
            r.resource_type = type; // 1 image, 2 video: the RESOURCE_TYPE ordinals
            r.file_name = names.get(i);
            r.org_file_name = names.get(i);
            r.file_path = paths.get(i);
            r.regist_dt = now;
            r.upload_dt = p.upload_dt;
            p.arrResource.add(r);
        }
        if (type != TYPE_VIDEO && !p.arrResource.isEmpty()) {
            p.thumb_file_name = p.arrResource.get(0).file_name;
            p.thumb_path = p.arrResource.get(0).file_path;
        }
        for (int i = 0; i < p.arrResource.size(); i++) {
            p.arrResource.get(i).pf_seq = p.seq;
            p.arrResource.get(i).seq = p.seq * 10 + i + 1;
        }
    }
}
