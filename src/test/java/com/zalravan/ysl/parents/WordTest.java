/*
 * Robolectric tests of WordActivity, the word study screen opened with two portfolios of a child,
 * covering its grid, sharing, the English play-all sound pack download, and the local DRM HTTP
 * server that streams the downloaded .dcf files, plus the keystore pieces behind that server.
 * Before each test, a media info provider is installed that appends every data source the screen's
 * MediaPlayer is given to played, so tests can check what played and in what order. open builds
 * the activity through controller, which leave destroys after each test unless the test already
 * destroyed it and set it to null. get speaks HTTP over a raw socket so headers and body can be
 * checked byte for byte.
 */
package com.zalravan.ysl.parents;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.daldavo.http.KeystoreManager;
import com.daldavo.http.LocalServer;
import com.daldavo.zalravan.drm.OnDrmAgentInitializationListener;
import com.lh.common.DRMHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import jni.struct.Portfolio;
import standin.AccountStore;
import standin.FileServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class WordTest extends AppTest {

    /** Every source the screen's player was given, in order. */
    final List<String> played = new ArrayList<String>();
    ActivityController<WordActivity> controller;

    @Before
    public void player() {
        loggedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric consults this provider for each data source set on a shadowed player that
        // has no media info registered, so every source passes through here and is recorded.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            // The DataSource object keeps the source string in its private field dataSource, read
            // here by reflection; it is the URL or path the screen passed in.
            played.add(ReflectionHelpers.getField(ds, "dataSource"));
            // A 50 ms duration with no preparation delay, so each sound completes after 50 ms of
            // clock time and the next one can start.
            return new ShadowMediaPlayer.MediaInfo(50, 0);
        });
    }

    @After
    public void leave() {
        // Tears down the activity so its player and background work do not outlive the test.
        if (controller != null) controller.destroy();
    }

    /** Opens the study as the home tile does, with the portfolios of both recordings. */
    WordActivity open(String studyType, int seq, int seq2) {
        // The extras carry the study type and the two Portfolio records; an unknown seq puts a
        // null extra in, since portfolio returns null for it.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WordActivity.class);
        i.putExtra("study_type", studyType);
        i.putExtra("portfolio", portfolio(seq));
        i.putExtra("portfolio2", portfolio(seq2));
        // setup() drives the activity through create, start, resume and visible, so the grid and
        // player exist when open returns.
        controller = Robolectric.buildActivity(WordActivity.class, i).setup();
        // The player's shadow would deliver a seek queued before reset(), which a device drops.
        shadowOf(controller.get().mp).setSeekDelay(-1);
        idle(100);
        return controller.get();
    }

    static Portfolio portfolio(int seq) {
        // Searches the account data the shadows answer from, so the extras carry the same records
        // the screen would load; null when no portfolio has that seq.
        for (Portfolio p : AccountStore.get().portfolios) {
            if (p.seq == seq) return p;
        }
        return null;
    }

    static View row(WordActivity a, int index, int part) {
        // getChildAt counts only the rows the grid has laid out, so index must be a row on screen;
        // part is a view id inside that row, such as R.id.layoutWord2.
        return a.gridviewWord.getChildAt(index).findViewById(part);
    }

    /** A raw request, so that a body longer than its Content-Length shows: {head, body}. */
    static Object[] get(String url, String method, String range) throws Exception {
        URL u = new URL(url);
        // The URL must carry an explicit port, since getPort() returns -1 when it has none.
        try (Socket s = new Socket(u.getHost(), u.getPort())) {
            // A read that waits 10 s without data throws SocketTimeoutException, so a server that
            // keeps the connection open fails the test instead of hanging it.
            s.setSoTimeout(10000);
            OutputStream out = s.getOutputStream();
            // getFile() is the path with its query, so ?asset=... reaches the server; the Range
            // header is written only when range is not null, and the empty line ends the request.
            out.write((method + " " + u.getFile() + " HTTP/1.1\r\nHost: " + u.getAuthority() + "\r\n"
                    + (range == null ? "" : "Range: " + range + "\r\n") + "\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            InputStream in = s.getInputStream();
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            // transferTo reads until the server closes the connection, so the result holds
            // everything sent, including any bytes beyond Content-Length.
            in.transferTo(all);
            // ISO-8859-1 maps each byte to exactly one char, so offsets into text are offsets into
            // the raw bytes.
            String text = new String(all.toByteArray(), StandardCharsets.ISO_8859_1);
            // The head ends after the first blank line: with a 15-character status line and one
            // 4-character header, the blank line starts at 21 and end is 25, where the body
            // begins.
            int end = text.indexOf("\r\n\r\n") + 4;
            return new Object[] {text.substring(0, end), Arrays.copyOfRange(all.toByteArray(), end, all.size())};
        }
    }

    @Test
    public void gridShowsTheBooksWordsWithBothRecordingsOfTheChild() {
        WordActivity a = open("word", 9001, 9002);
        String t = texts(a.gridviewWord);
        // The four words of the book and the recording dates of both portfolios must all appear in
        // the grid's text.
        for (String w : new String[] {"hello", "friend", "smile", "wave", "2026.11.04", "2026.11.03"}) {
            assertTrue(w + " in " + t, t.contains(w));
        }
        // Clicks the second recording cell of row 1; the expected source is word 2 of portfolio
        // 9002, served by the file server.
        row(a, 1, R.id.layoutWord2).performClick();
        assertEquals(FileServer.start().baseUrl() + "/voice/9002_2.wav", played.get(played.size() - 1));
    }

    @Test
    public void shareSendsTheSecondRecordingsLinksAndUploadsThemToTheTeacher() {
        WordActivity a = open("word", 9001, 9002);
        click(a, R.id.btnShare);
        click(popup(), R.id.txtChildWord2);
        click(popup(), R.id.kakao);
        // The share goes out as a chooser whose EXTRA_INTENT holds the actual send intent with the
        // link text.
        Intent sent = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String links = sent.getStringExtra(Intent.EXTRA_TEXT);
        // Each link ends in a newline; the first and fourth word files of 9002 must be there and
        // nothing of 9001.
        assertTrue(links, links.contains("/voice/9002_1.wav\n") && links.contains("/voice/9002_4.wav\n") && !links.contains("9001"));
        // Choosing the teacher uploads the files and must end with the service's success message.
        click(popup(), R.id.teacher);
        assertEquals("업로드 되었습니다.", popupText());
    }

    @Test
    public void playAllEnglishDownloadsThePackOverMobileOnConsentAndPlaysEachWordFromTheLocalServer() throws Exception {
        WordActivity a = open("word", 9001, 9002);
        // Robolectric's default active network is mobile, so the screen asks before downloading
        // the pack over mobile data.
        click(a, R.id.tglEnglishAll);
        assertEquals("WIFI연결이 아닙니다. 다운로드 하시겠습니까?", popupText());
        click(popup(), R.id.btnOK);
        // Where the pack is unpacked: sounds in snd and sound.json in the sibling json folder.
        File snd = new File(a.getFilesDir(), "Season1/Book_1/Book1/snd");
        // Play-all ends when four sounds have played and the toggle has turned itself off.
        waitFor(() -> played.size() == 4 && !a.tglEnglishAll.isChecked());
        assertTrue(new File(snd, "../json/sound.json").isFile());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.progress_view_w).getVisibility());
        for (String url : played) {
            assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/\\w{10}\\.dcf\\?asset=\\w{12}"));
        }
        // The last sound's asset is still registered, so it can be fetched whole and compared with
        // w_wave.dcf on disk, headers included.
        Object[] wave = get(played.get(3), "GET", null);
        byte[] file = Files.readAllBytes(new File(snd, "w_wave.dcf").toPath());
        assertTrue((String) wave[0], ((String) wave[0]).startsWith("HTTP/1.1 200 OK\r\n"));
        assertTrue((String) wave[0], ((String) wave[0]).contains("Content-Type: audio/x-wav\r\nContent-Length: " + file.length + "\r\n"));
        assertArrayEquals(file, (byte[]) wave[1]);
        // Each sound's asset is dropped when the next one plays.
        assertTrue(((String) get(played.get(0), "GET", null)[0]).startsWith("HTTP/1.1 404 Not Found\r\n"));
    }

    @Test
    public void localServerAnswersRangesByteExactUnknownAssetsWith404AndStopsWithTheScreen() throws Exception {
        WordActivity a = open("word", 9001, 9002);
        // Waits for the DRM agent to log OnInitialization under tag d1, so the local server is
        // running before a URL is asked for.
        waitFor(() -> ShadowLog.getLogsForTag("d1").stream().anyMatch(l -> l.msg.endsWith("OnInitialization")));
        byte[] content = new byte[20000];
        // Byte i is i*7 mod 256, which repeats every 256 bytes, so a slice read from a wrong
        // offset differs unless the error is a multiple of 256.
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 7);
        File f = new File(a.getFilesDir(), "x.dcf");
        Files.write(f.toPath(), content);
        // Registers the file with the local server and returns its http URL with an asset token.
        String url = DRMHelper.getPlaybackUrl(f.getAbsolutePath());

        // Range 0-1 is two bytes: the answer must be 206 with Content-Length 2 and Content-Range
        // bytes 0-1/20000.
        Object[] first = get(url, "GET", "bytes=0-1");
        assertTrue((String) first[0], ((String) first[0]).startsWith("HTTP/1.1 206 Partial Content\r\n"));
        assertTrue((String) first[0], ((String) first[0]).contains("Content-Length: 2\r\nContent-Range: bytes 0-1/20000\r\n"));
        assertArrayEquals(Arrays.copyOfRange(content, 0, 2), (byte[]) first[1]);
        // A one-byte range (9000-9000), an open range from 100 (19900 bytes) and a suffix of the
        // last 9000 bytes, which start at 20000 - 9000 = 11000.
        assertArrayEquals(Arrays.copyOfRange(content, 9000, 9001), (byte[]) get(url, "GET", "bytes=9000-9000")[1]);
        assertArrayEquals(Arrays.copyOfRange(content, 100, 20000), (byte[]) get(url, "GET", "bytes=100-")[1]);
        assertArrayEquals(Arrays.copyOfRange(content, 11000, 20000), (byte[]) get(url, "GET", "bytes=-9000")[1]);
        // HEAD reports the full length but sends no body, which get would show as extra bytes.
        Object[] head = get(url, "HEAD", null);
        assertTrue(((String) head[0]).contains("Content-Length: 20000\r\n"));
        assertEquals(0, ((byte[]) head[1]).length);

        // An asset token no file was registered under, and a URL with no query at all, must both
        // get 404.
        String unknown = url.replaceAll("asset=\\w+", "asset=nosuchasset0");
        assertTrue(((String) get(unknown, "GET", null)[0]).startsWith("HTTP/1.1 404 Not Found\r\n"));
        assertTrue(((String) get(url.replaceAll("\\?.*", ""), "GET", null)[0]).startsWith("HTTP/1.1 404 Not Found\r\n"));

        // Private fields drmAgent, mLocalServer and mLocalServerSocketListener lead to the
        // accepting thread; it is fetched before destroy so it can be joined afterwards.
        Thread listener = ReflectionHelpers.getField(ReflectionHelpers.getField(
                ReflectionHelpers.getStaticField(DRMHelper.class, "drmAgent"), "mLocalServer"), "mLocalServerSocketListener");
        controller.destroy();
        controller = null;
        // The socket's close completes once the accepting thread has left accept().
        listener.join(10000);
        assertFalse(listener.isAlive());
        // With the server's socket closed, a new connection is refused outright rather than left
        // unanswered.
        try {
            get(url, "GET", null);
            fail("still serving after the screen was left");
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void localServerAnswersARangePastTheEndWithTheBytesTheAssetHas() throws Exception {
        WordActivity a = open("word", 9001, 9002);
        waitFor(() -> ShadowLog.getLogsForTag("d1").stream().anyMatch(l -> l.msg.endsWith("OnInitialization")));
        byte[] content = new byte[1000];
        Arrays.fill(content, (byte) 'w');
        File f = new File(a.getFilesDir(), "short.dcf");
        Files.write(f.toPath(), content);
        String url = DRMHelper.getPlaybackUrl(f.getAbsolutePath());

        // Range 900-1999 on 1000 bytes is cut to 900-999: 100 bytes, with the Content-Range naming
        // the real end.
        Object[] tail = get(url, "GET", "bytes=900-1999");
        assertTrue((String) tail[0], ((String) tail[0]).contains("Content-Length: 100\r\nContent-Range: bytes 900-999/1000\r\n"));
        assertEquals(100, ((byte[]) tail[1]).length);
        // A suffix of 5000 on a 1000-byte file covers the whole file, 0-999.
        Object[] suffix = get(url, "GET", "bytes=-5000");
        assertTrue((String) suffix[0], ((String) suffix[0]).contains("Content-Length: 1000\r\nContent-Range: bytes 0-999/1000\r\n"));
        assertArrayEquals(content, (byte[]) suffix[1]);
    }

    @Test
    public void sslLocalServerWithoutItsKeyStoreFileReportsTheError() throws Exception {
        // The listener is called from the server's own thread, so results must take adds from
        // another thread.
        List<String> results = new CopyOnWriteArrayList<String>();
        // An SSL server (true) pointed at a keystore path under the files directory that this test
        // never creates, with an asset lookup that finds nothing; it must report the failure
        // through OnError rather than OnInitialization.
        new LocalServer(RuntimeEnvironment.getApplication(), id -> null, new OnDrmAgentInitializationListener() {
            public void OnError(String msg) { results.add(msg); }
            public void OnInitialization() { results.add("started"); }
        }, true, new File(RuntimeEnvironment.getApplication().getFilesDir(), "none.bks").getPath(), "id", "pw");
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("java.io.FileNotFoundException"));
    }

    @Test
    public void keyStoreDownloadTakesAChunkedAnswerAndLeavesTheAppsSecureConnectionsAlone() throws Exception {
        byte[] key = "key store".getBytes(StandardCharsets.US_ASCII);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            // With length 0 the JDK HttpServer sends chunked transfer encoding and no
            // Content-Length, so the download must read to the end rather than rely on a length.
            x.sendResponseHeaders(200, 0); // chunked, no Content-Length
            x.getResponseBody().write(key);
            x.close();
        });
        server.start();
        try {
            // Shared by the http and https calls, both aimed at the same plain-HTTP server.
            String at = "://127.0.0.1:" + server.getAddress().getPort() + "/key.bks";
            File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "key.bks");
            List<KeystoreManager.EVENT> events = new CopyOnWriteArrayList<KeystoreManager.EVENT>();
            // The callback may arrive off the test thread, so events are collected in a
            // thread-safe list.
            KeystoreManager manager = new KeystoreManager((event, msg) -> events.add(event));
            manager.downloadKeyStore("http" + at, f.getPath(), null, null);
            waitFor(() -> events.size() == 1);
            assertEquals(KeystoreManager.EVENT.SUCCESS, events.get(0));
            assertArrayEquals(key, Files.readAllBytes(f.toPath()));

            // An https request to a plain-HTTP server still yields one event; what is checked is
            // that the process-wide default SSL socket factory is the same object afterwards.
            SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
            manager.downloadKeyStore("https" + at, f.getPath(), null, null);
            waitFor(() -> events.size() == 2);
            assertSame(before, HttpsURLConnection.getDefaultSSLSocketFactory());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void leavingDuringASoundDownloadStopsItsPolling() throws Exception {
        WordActivity a = open("word", 9001, 9002);
        // Threads alive before the download starts, so the one it starts can be told apart.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        click(a, R.id.tglEnglishAll);
        click(popup(), R.id.btnOK);
        // java.util.Timer names its thread Timer-N; the first new one is taken as the download's
        // polling timer.
        Thread poll = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
        controller.destroy();
        controller = null;
        // Destroying the screen must end the timer thread within 2 s.
        poll.join(2000);
        assertFalse(poll.isAlive());
        // The download's end, which no screen asks for now, is taken so that no later download sees it.
        a.thread.join(10000);
        a.JNISoundDownloadCheck(a.product_code);
    }
}
