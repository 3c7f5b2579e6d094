/*
 * Robolectric tests run with native graphics so pictures really decode. They cover the portfolio
 * screens: viewing a post, hearts, deleting and sharing, video playback gated on the network,
 * writing and modifying posts with attachments from the gallery, camera, a files app and a
 * media-store provider, and the painting and video viewers. Helpers fake connectivity through the
 * shadow ConnectivityManager and answer startActivityForResult requests through the shadow
 * activity. They also seed files in the app's external Pictures and Movies directories and read
 * uploads back over HTTP from FileServer to compare bytes or decoded widths. Posts live in
 * AccountStore.get().portfolios, where the parent's two newest fill slots 1 and 2. Gallery's
 * static files must be set before setupContentProvider registers it.
 */
package com.zalravan.ysl.parents;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;

import jni.struct.Portfolio;
import jni.struct.PortfolioResource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.AccountStore;
import standin.FileServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Native graphics, so pictures decode (or fail to) as on a device. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PortfolioTest extends AppTest {

    // ---- the user's side: network, screens, gallery ----

    static void network(boolean wifi, boolean mobile) {
        // Both network types are set on every call, so each call fully replaces the previous
        // state, for example network(false, true) leaves only mobile connected.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
    }

    static NetworkInfo info(int type, boolean on) {
        // The detailed state and the plain state both follow on. The subtype is 0 and the network
        // is always reported as available.
        return ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** Logged in on Wi-Fi, the drawer's portfolio menu chosen. */
    static ActivityController<MainActivity> portfolios() {
        // Wi-Fi is on by default so video and uploads are not held back.
        loggedIn();
        network(true, false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Idling after setup and again after the menu click lets posted work finish before the
        // screen is read.
        idle(100);
        click(main.get(), R.id.imgMenuPortfolio);
        idle(100);
        return main;
    }

    /** Creates the screen of that class the activity started next. */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent i;
        // Skips intents without a component and intents for other classes until one for cls comes
        // up. When the recorded intents run out, the assertion fails with the class's simple name.
        do {
            i = shadowOf(from).getNextStartedActivity();
            assertNotNull(cls.getSimpleName() + " not started", i);
        } while (i.getComponent() == null || !i.getComponent().getClassName().equals(cls.getName()));
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The post in the parent's slot 1 or 2 of the portfolio tab, opened. */
    static PortfolioViewActivity slot(MainActivity main, int slot) {
        // Any slot other than 1 opens the second slot's post.
        click(main, slot == 1 ? R.id.imgPort1Background : R.id.imgPort2Background);
        return open(main, PortfolioViewActivity.class);
    }

    /** Answers the gallery or camera the screen asked for last. */
    static void answer(PortfolioCreateActivity c, Intent result) {
        // Pops the next recorded request and delivers RESULT_OK with the given data to that same
        // request intent, so the screen sees its own request code.
        ShadowActivity.IntentForResult asked = shadowOf(c).getNextStartedActivityForResult();
        shadowOf(c).receiveResult(asked.intent, Activity.RESULT_OK, result);
    }

    static Intent picked(File f) {
        // A file: URI of the picked file, as a gallery would return in the result data.
        return new Intent().setData(Uri.fromFile(f));
    }

    static Bitmap bitmap() {
        // 300 pixels wide, the width tests later read back from uploads to tell this picture from
        // others.
        return Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
    }

    /** A 300x200 picture in the device's pictures. */
    static File picture(String name) throws Exception {
        // Written as lossless PNG into the app's external Pictures directory, so it decodes back
        // to 300x200.
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Pictures"), name);
        try (OutputStream out = new FileOutputStream(f)) {
            bitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    static File seedFile(String path) throws Exception {
        // Keeps only the file name of the resource path. Files.copy gets no replace option, so it
        // throws if a file of that name is already there, and a missing resource leaves in null.
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Movies"), new File(path).getName());
        try (InputStream in = PortfolioTest.class.getResourceAsStream("/stubs/files/" + path)) {
            Files.copy(in, f.toPath());
        }
        return f;
    }

    static byte[] served(String url) throws Exception {
        // Reads the whole response body at the URL, which is how tests check what the file host
        // stored.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The device's media store with one video and its thumbnail, or with no thumbnail row if thumb is null. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates sees what the test set. Both must
         * be set before a query, or video.getPath() throws on null.
         */
        static File video, thumb;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are the caller's projection, while each row holds one value.
            // MatrixCursor.addRow needs exactly one value per column, so queries must ask for
            // exactly one column.
            MatrixCursor c = new MatrixCursor(projection);
            // With no thumbnail file, any thumbnails query returns an empty cursor, the case of a
            // gallery without thumbnails.
            if (thumb == null && uri.getPath().contains("thumbnails")) return c;
            // An "_id" query gets "7", matching the media id in the URIs tests pick. Any other
            // column gets the thumbnail's or the video's path, depending on whether the URI path
            // mentions thumbnails.
            c.addRow(new Object[] {projection[0].equals("_id") ? "7"
                    : uri.getPath().contains("thumbnails") ? thumb.getPath() : video.getPath()});
            return c;
        }

        /**
         * Returning true from onCreate lets the provider be used. The other operations do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Gives the parent a post newer than the seed's, like 9007 but with these files of the file host. */
    static Portfolio newPost(int resourceType, String... files) {
        Gson gson = new Gson();
        // The Gson round trip builds a separate copy of post 9007, so clearing and refilling
        // arrResource leaves the seeded post untouched.
        Portfolio p = gson.fromJson(gson.toJson(stored(9007)), Portfolio.class);
        // A higher seq and a later regist_dt make this the parent's newest post, which slot 1 then
        // shows.
        p.seq = 9100;
        p.regist_dt = "2026-12-01 10:00:00";
        p.arrResource.clear();
        for (String f : files) {
            PortfolioResource r = new PortfolioResource();
            r.resource_type = resourceType;
            // Each file path is a URL under the file host's base URL, so viewers and served can
            // fetch it.
            r.file_path = FileServer.start().baseUrl() + "/" + f;
            p.arrResource.add(r);
        }
        // The post is added to the store that loggedIn() returns, so screens built afterwards list
        // it.
        loggedIn().portfolios.add(p);
        return p;
    }

    static Portfolio stored(int seq) {
        // Linear search by seq that returns null when no post matches.
        for (Portfolio p : AccountStore.get().portfolios) {
            if (p.seq == seq) return p;
        }
        return null;
    }

    static Portfolio newest() {
        // Takes the list's last element as the newest, which holds because new posts are appended
        // to the end.
        return AccountStore.get().portfolios.get(AccountStore.get().portfolios.size() - 1);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void send(PortfolioCreateActivity c, String done) {
        // Clicks complete, confirms the popup, then waits until the following popup shows the
        // expected result text.
        click(c, R.id.btnPortWriteComplete);
        click(popup(), R.id.btnOK);
        waitFor(() -> done.equals(popupText()));
    }

    // ---- portfolio view ----

    @Test
    public void viewShowsThePostAndEachHeartWaitsForItsOwnAnswer() {
        // Slot 1 holds post 9006, as the heart count filter and the delete test confirm.
        PortfolioViewActivity v = slot(portfolios().get(), 1);
        assertEquals("김하나", text(v, R.id.txtPortWriter));
        assertEquals("2026.11.15 AM 11:00", text(v, R.id.txtDate));
        assertEquals("주말에 공원에서", text(v, R.id.txtPortView));
        ImageView image = (ImageView) ((ViewGroup) v.findViewById(R.id.layoutPortView)).getChildAt(0);
        // The image loads asynchronously, so the test waits for its drawable.
        waitFor(() -> image.getDrawable() != null);

        View heart = v.findViewById(R.id.send_heart_btn);
        assertEquals("1", text(v, R.id.txtLikeNumber));
        heart.performClick();
        // The heart stays disabled until its answer arrives, and then the count reads "2".
        waitFor(heart::isEnabled);
        assertEquals("2", text(v, R.id.txtLikeNumber));
        // The heart animation must end first so the second click is not lost to it.
        waitFor(() -> !v.aniSet.isRunning());
        AccountStore store = AccountStore.get();
        synchronized (store) {  // the service is slow to answer the second heart
            // The test holds the store's monitor while clicking and running five main-looper
            // tasks, keeping anything that synchronizes on the store waiting.
            heart.performClick();
            for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        }
        waitFor(heart::isEnabled);
        // The second heart undoes the first: the count returns to "1" and the store holds one
        // heart for 9006.
        assertEquals("1", text(v, R.id.txtLikeNumber));
        assertEquals(1, store.hearts.stream().filter(h -> h.pf_seq == 9006).count());
    }

    @Test
    public void deleteAsksThenTheListLeavesThePostOut() {
        ActivityController<MainActivity> main = portfolios();
        PortfolioViewActivity v = slot(main.get(), 1);
        click(v, R.id.btnMore);
        click(v, R.id.btnPortDelete);
        assertEquals("삭제 하시겠습니까?", popupText());
        click(popup(), R.id.btnOK);
        waitFor(v::isFinishing);
        // The store records the deletion of post 9006.
        assertTrue(AccountStore.get().deleted.stream().anyMatch(d -> d.pf_seq == 9006));
        // Resuming main reloads the list, so post 9007's title now shows where 9006's was.
        main.pause().resume();
        assertEquals("블록 놀이", text(main.get(), R.id.txtPort2Title1));
    }

    @Test
    public void shareSendsThePostToTheTeacherAndThePublicBoard() {
        // Slot 2 holds post 9007.
        PortfolioViewActivity v = slot(portfolios().get(), 2);
        click(v, R.id.btnPortShare);
        Dialog share = popup();
        // Sharing to the teacher uploads at once without a confirmation.
        click(share, R.id.teacher);
        assertEquals("업로드 되었습니다.", popupText());
        // The other share target asks for confirmation first. The store then shows both share
        // flags as "Y" and teacher 501.
        click(share, R.id.zalravan);
        assertTrue(popupText().endsWith("마이스토리 게시판에 업로드하시겠습니까?"));
        click(popup(), R.id.btnOK);
        assertEquals("업로드 되었습니다.", popupText());
        Portfolio p = stored(9007);
        assertEquals("Y", p.user_share_yn);
        assertEquals(501, p.teacher_no);
        assertEquals("Y", p.share_yn);
    }

    @Test
    public void videoThumbChecksTheNetworkBeforePlaying() {
        // The new video post is the newest, so slot 1 opens it.
        Portfolio post = newPost(2, "video/speaking9005.mp4");
        PortfolioViewActivity v = slot(portfolios().get(), 1);
        // The video's thumbnail is the first child inside the first child of the post's content
        // layout.
        View thumb = ((ViewGroup) ((ViewGroup) v.findViewById(R.id.layoutPortView)).getChildAt(0)).getChildAt(0);
        // Three network states are tried in turn: none gives a network warning, mobile only
        // refuses playback, and Wi-Fi opens VideoActivity playing the post's file URL.
        network(false, false);
        thumb.performClick();
        assertEquals("네트워크 상태를 확인해주세요.", popupText());
        network(false, true);
        thumb.performClick();
        assertTrue(popupText().startsWith("3G/LTE에서는 동영상을 재생할 수 없습니다."));
        network(true, false);
        thumb.performClick();
        VideoActivity video = open(v, VideoActivity.class);
        assertEquals(post.arrResource.get(0).file_path, shadowOf((VideoView) video.findViewById(R.id.vdoVideo)).getVideoURIString());
    }

    // ---- create and modify ----

    @Test
    public void createFromTheActionBarUploadsThePicturesAndListsThePost() throws Exception {
        ActivityController<MainActivity> main = portfolios();
        click(main.get(), R.id.relativeLayoutPortfolio);
        PortfolioCreateActivity c = open(main.get(), PortfolioCreateActivity.class);
        ((EditText) c.findViewById(R.id.etxtPort)).setText("바다에 갔어요");
        click(c, R.id.btnPhoto);
        answer(c, picked(picture("sea.png")));
        click(c, R.id.btnCamera);
        // The camera popup's picture choice is answered with a bitmap in the "data" extra, as a
        // camera thumbnail result would be.
        click(popup(), R.id.txtPicture);
        answer(c, new Intent().putExtra("data", bitmap()));
        click(c, R.id.btnPortWriteComplete);
        assertEquals("전송 하시겠습니까?", popupText());
        click(popup(), R.id.btnOK);
        waitFor(() -> "전송 되었습니다.".equals(popupText()));
        // The progress text shows both files uploaded out of two.
        assertEquals("2/2", text(c, R.id.upload_text));
        click(popup(), R.id.layoutOneButton);
        assertTrue(c.isFinishing());

        Portfolio p = newest();
        assertEquals("바다에 갔어요", p.message);
        assertEquals(2, p.arrResource.size());
        for (PortfolioResource r : p.arrResource) {
            // Both uploads decode to width 300, the gallery PNG and the camera bitmap alike.
            byte[] image = served(r.file_path);
            assertEquals(300, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
        }
        main.pause().resume();
        assertEquals("바다에 갔어요", text(main.get(), R.id.txtPort2Title1));
    }

    @Test
    public void modifyKeepsTheOldPictureAndAddsTheNewOne() throws Exception {
        PortfolioViewActivity v = slot(portfolios().get(), 2);
        click(v, R.id.btnMore);
        click(v, R.id.btnPortModify);
        PortfolioCreateActivity c = open(v, PortfolioCreateActivity.class);
        EditText text = c.findViewById(R.id.etxtPort);
        // The write screen opens prefilled with post 9007's message.
        assertEquals("블록 놀이", text.getText().toString());
        text.setText("블록으로 성을 쌓았어요");
        click(c, R.id.btnPhoto);
        answer(c, picked(picture("castle.png")));
        click(c, R.id.btnPortWriteComplete);
        assertEquals("수정 하시겠습니까?", popupText());
        click(popup(), R.id.btnOK);
        waitFor(() -> "수정 되었습니다.".equals(popupText()));

        Portfolio p = stored(9007);
        assertEquals("블록으로 성을 쌓았어요", p.message);
        // The post keeps its old picture first and adds the new one, and the first one's path also
        // serves as thumb_path.
        assertEquals(2, p.arrResource.size());
        assertTrue(p.arrResource.get(0).file_path.endsWith("/img/free9007_1.png"));
        assertEquals(p.arrResource.get(0).file_path, p.thumb_path);
    }

    @Test
    public void videoPostUploadsItsThumbnailThenTheVideo() throws Exception {
        ActivityController<MainActivity> main = portfolios();
        click(main.get(), R.id.btnPortWrite);
        PortfolioCreateActivity c = open(main.get(), PortfolioCreateActivity.class);
        ((EditText) c.findViewById(R.id.etxtPort)).setText("노래해요");
        Gallery.video = seedFile("video/speaking9005.mp4");
        Gallery.thumb = picture("thumb.png");
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        click(c, R.id.btnVideo);
        answer(c, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        send(c, "전송 되었습니다.");
        // Two uploads: the thumbnail first, then the video.
        assertEquals("2/2", text(c, R.id.upload_text));

        Portfolio p = newest();
        assertEquals(1, p.arrResource.size());
        assertEquals(2, p.arrResource.get(0).resource_type);
        // The post holds one type-2 resource whose served bytes equal the picked video's. Its
        // thumb_path serves the 300-wide thumbnail.
        assertArrayEquals(Files.readAllBytes(Gallery.video.toPath()), served(p.arrResource.get(0).file_path));
        byte[] thumb = served(p.thumb_path);
        assertEquals(300, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
    }

    @Test
    public void attachmentsAreCheckedWithTheirMessages() throws Exception {
        ActivityController<MainActivity> main = portfolios();
        click(main.get(), R.id.btnPortWrite);
        PortfolioCreateActivity c = open(main.get(), PortfolioCreateActivity.class);
        click(c, R.id.btnPortWriteComplete);
        // Sending with neither text nor attachments is refused with a popup.
        assertEquals("메시지와 첨부파일을 확인해 주세요.", popupText());

        File big = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Pictures"), "big.jpg");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // 6 << 20 is 6,291,456 bytes, which is over the 5 MB limit the popup names. setLength
            // extends the file without writing picture data.
            f.setLength(6 << 20);
        }
        click(c, R.id.btnPhoto);
        answer(c, picked(big));
        assertEquals("이미지 용량은 5MB를 넘을 수 없습니다.", popupText());
        File small = picture("small.png");
        // Five identical small pictures fill the grid to its limit.
        for (int i = 0; i < 5; i++) {
            click(c, R.id.btnPhoto);
            answer(c, picked(small));
        }
        assertEquals(5, ((GridView) c.findViewById(R.id.mediaGrid)).getAdapter().getCount());
        // A sixth photo is refused, and so is a video while photos are attached.
        click(c, R.id.btnPhoto);
        assertEquals("사진은 5개 이상 업로드 할 수 없습니다.", popupText());
        click(c, R.id.btnVideo);
        assertEquals("사진과 동영상을 함께 업로드 할 수 없습니다.", popupText());
    }

    @Test
    public void anUploadTheServiceRefusesShowsItsMessageAndATryAgainSendsEachFileOnce() throws Exception {
        ActivityController<MainActivity> main = portfolios();
        click(main.get(), R.id.btnPortWrite);
        PortfolioCreateActivity c = open(main.get(), PortfolioCreateActivity.class);
        ((EditText) c.findViewById(R.id.etxtPort)).setText("그림 두 장");
        click(c, R.id.btnPhoto);
        answer(c, picked(picture("one.png")));
        File empty = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Pictures"), "empty.png");
        empty.createNewFile();
        click(c, R.id.btnPhoto);
        // A zero-byte file is attached second. The service's refusal shows up as a toast, the
        // progress view is hidden, and no post is added.
        answer(c, picked(empty));
        int before = AccountStore.get().portfolios.size();
        click(c, R.id.btnPortWriteComplete);
        click(popup(), R.id.btnOK);
        waitFor(() -> "빈 파일은 올릴 수 없습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, c.findViewById(R.id.progress_view).getVisibility());
        assertEquals(before, AccountStore.get().portfolios.size());

        GridView grid = c.findViewById(R.id.mediaGrid);
        // Clicking the delete toggle twice and then confirming removes the empty picture from the
        // grid.
        View remove = grid.getChildAt(1).findViewById(R.id.tglbtnImageDelete);
        remove.performClick();
        remove.performClick();
        click(popup(), R.id.btnOK);
        send(c, "전송 되었습니다.");
        // The retry sends only the remaining picture, so the new post has exactly one resource.
        assertEquals(1, newest().arrResource.size());
    }

    // ---- painting and video viewers ----

    @Test
    public void paintingPagesThroughTheImagesAndShares() {
        // Two images on a newer post, so slot 1 shows it.
        newPost(1, "img/free9006_1.png", "img/free9007_1.png");
        PortfolioViewActivity v = slot(portfolios().get(), 1);
        ((ViewGroup) v.findViewById(R.id.layoutPortView)).getChildAt(2).performClick();
        PaintingActivity p = open(v, PaintingActivity.class);
        ViewPager pager = p.findViewById(R.id.view_pager);
        // Paging rules: prev is hidden on page 0, and next is hidden on the last page.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, p.findViewById(R.id.prev_btn).getVisibility());
        click(p, R.id.next_btn);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, p.findViewById(R.id.prev_btn).getVisibility());
        assertEquals(View.INVISIBLE, p.findViewById(R.id.next_btn).getVisibility());
        click(p, R.id.prev_btn);
        assertEquals(0, pager.getCurrentItem());

        click(p, R.id.btnShare);
        click(popup(), R.id.teacher);
        assertEquals("업로드 되었습니다.", popupText());
        // Sharing from the painting viewer marks the newest post, seq 9100.
        assertEquals("Y", stored(9100).user_share_yn);
    }

    @Test
    public void videoWithoutWifiAsksThenPlaysFromTheFileHostAndShares() throws Exception {
        ActivityController<MainActivity> main = portfolios();
        // Switches the main screen's tab and then drops to mobile only, so the speaking item asks
        // about Wi-Fi before playing.
        click(main.get(), R.id.button2);
        idle(100);
        network(false, true);
        click(main.get(), R.id.layoutSpeaking);
        assertTrue(popupText().startsWith("WI-FI가 연결되지 않았습니다."));
        click(popup(), R.id.btnOK);
        // Confirming the warning still opens the video, played from the file host with the seeded
        // file's bytes.
        VideoActivity a = open(main.get(), VideoActivity.class);
        VideoView video = a.findViewById(R.id.vdoVideo);
        assertArrayEquals(Files.readAllBytes(seedFile("video/speaking9005.mp4").toPath()),
                served(shadowOf(video).getVideoURIString()));

        // A duration of 125000 ms is 125 s, shown as "02:05".
        shadowOf(video).setDuration(125000);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals("02:05", text(a, R.id.time_position_end));
        SeekBar seek = a.findViewById(R.id.seekBarVideo);
        // Seeking to 75300 ms shows "01:15" once idle, so the leftover 300 ms is dropped.
        seek.setProgress(75300);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        idle(200);
        assertEquals("01:15", text(a, R.id.time_position));

        click(a, R.id.btnShare);
        click(popup(), R.id.teacher);
        assertEquals("업로드 되었습니다.", popupText());
        assertEquals("Y", stored(9005).user_share_yn);
        // Playback completion finishes the screen.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(a.isFinishing());
    }

    // ---- attaching from the camera, a files app and a gallery without thumbnails ----

    /** The write screen of the action bar's write button, with this text. */
    static PortfolioCreateActivity write(String text) {
        // Logs in, opens the write screen from the write button and fills in the text.
        ActivityController<MainActivity> main = portfolios();
        click(main.get(), R.id.btnPortWrite);
        PortfolioCreateActivity c = open(main.get(), PortfolioCreateActivity.class);
        ((EditText) c.findViewById(R.id.etxtPort)).setText(text);
        return c;
    }

    static int sentWidth(String url) throws Exception {
        // Width of the picture served at the URL, decoded with BitmapFactory.
        byte[] image = served(url);
        return BitmapFactory.decodeByteArray(image, 0, image.length).getWidth();
    }

    @Test
    public void aCameraPhotoIsTheFullPictureTheCameraWroteToItsGalleryEntry() throws Exception {
        PortfolioCreateActivity c = write("카메라로 찍었어요");
        click(c, R.id.btnCamera);
        click(popup(), R.id.txtPicture);
        ShadowActivity.IntentForResult asked = shadowOf(c).getNextStartedActivityForResult();
        // The screen's request wraps the camera intent in EXTRA_INTENT. Its EXTRA_OUTPUT URI is
        // the gallery entry the camera must write to.
        Uri out = ((Intent) asked.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The entry's DATA column gives the file path where the 1200x900 JPEG is then written, as
        // a camera would.
        Cursor entry = c.getContentResolver().query(out, new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
        entry.moveToFirst();
        File full = new File(entry.getString(0));
        full.getParentFile().mkdirs();
        try (OutputStream o = new FileOutputStream(full)) {
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // The result carries no data, so the screen must read the picture from the entry it
        // created.
        shadowOf(c).receiveResult(asked.intent, Activity.RESULT_OK, null);
        send(c, "전송 되었습니다.");
        // A width of 1200 shows the full picture was sent, not a thumbnail.
        assertEquals(1200, sentWidth(newest().arrResource.get(0).file_path));
    }

    @Test
    public void aPictureFromAFilesAppIsCopiedAndSent() throws Exception {
        PortfolioCreateActivity c = write("그림 파일");
        Uri doc = Uri.parse("content://com.example.files/document/drawing");
        // The content URI is served by the shadow resolver from a stream of a 300-wide PNG, which
        // the upload must decode back to.
        shadowOf(c.getContentResolver()).registerInputStream(doc, new FileInputStream(picture("drawing.png")));
        click(c, R.id.btnPhoto);
        answer(c, new Intent().setData(doc));
        send(c, "전송 되었습니다.");
        assertEquals(300, sentWidth(newest().arrResource.get(0).file_path));
    }

    @Test
    public void aVideoWithoutAGalleryThumbnailGetsOneFromItsFrames() throws Exception {
        PortfolioCreateActivity c = write("춤춰요");
        Gallery.video = seedFile("video/speaking9005.mp4");
        // With no thumbnail file the gallery returns no thumbnail row, so the screen must get one
        // from the video itself.
        Gallery.thumb = null;
        String path = Gallery.video.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "300");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "200");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // Registers video metadata of 300x200 and 2000 ms, plus one 300-wide frame at 1,000,000 µs
        // (1 s). The thumbnail uploaded from it must decode to width 300.
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, bitmap());
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        click(c, R.id.btnVideo);
        answer(c, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        send(c, "전송 되었습니다.");
        assertEquals(300, sentWidth(newest().thumb_path));
    }

    @Test
    public void aVideoTakenOffAgainLeavesRoomForPhotos() throws Exception {
        PortfolioCreateActivity c = write("사진으로 바꿨어요");
        Gallery.video = seedFile("video/speaking9005.mp4");
        Gallery.thumb = picture("thumb.png");
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        click(c, R.id.btnVideo);
        answer(c, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        idle(100);
        // Clicking the delete toggle twice and confirming removes the attached video.
        View remove = ((GridView) c.findViewById(R.id.mediaGrid)).getChildAt(0).findViewById(R.id.tglbtnImageDelete);
        remove.performClick();
        remove.performClick();
        click(popup(), R.id.btnOK);
        click(c, R.id.btnPhoto);
        answer(c, picked(picture("instead.png")));
        send(c, "전송 되었습니다.");
        // After the video is removed, photos are accepted again, and the post holds one type-1
        // resource.
        assertEquals(1, newest().arrResource.size());
        assertEquals(1, newest().arrResource.get(0).resource_type);
    }
}
