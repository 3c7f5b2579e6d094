package com.zalravan.ysl.parents;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lh.common.BaseActivity;
import com.lh.common.ProjectPref;
import com.zalravan.ysl.parents.fragment.ActivityResultFragment;
import com.zalravan.ysl.parents.fragment.ChildSettingFragment;
import com.zalravan.ysl.parents.fragment.LessonProgressFragment;
import com.zalravan.ysl.parents.fragment.MainFragment;
import com.zalravan.ysl.parents.fragment.PortfolioFragment1;
import com.zalravan.ysl.parents.fragment.SettingFragment;
import com.zalravan.ysl.parents.fragment.SettingFragmentSNS;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jni.struct.Portfolio;

import org.json.JSONArray;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import standin.AccountStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen after a login: drawer, home, activity results, portfolio tabs, progress, settings, children, help. */
@Config(shadows = MainScreenTest.PageLoads.class)
public class MainScreenTest extends AppTest {

    /** Keeps every URL the app loads into a WebView, its javascript: calls included. */
    @Implements(WebView.class)
    public static class PageLoads extends ShadowWebView {
        /**
         * Static and shared by every WebView. It is cleared before each test and before each
         * simulated page event, so it holds only the calls under test.
         */
        static final List<String> urls = new ArrayList<String>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // The URL is recorded before delegating, so the shadow still tracks the last loaded
            // URL that getLastLoadedUrl() returns.
            urls.add(url);
            super.loadUrl(url);
        }
    }

    @Before
    public void onWifi() {
        // Wi-Fi on is the default because several screens ask before using mobile data; tests that
        // want that prompt call wifi(false).
        wifi(true);
        PageLoads.urls.clear();
    }

    static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets only the Wi-Fi entry, with detailed and coarse state matching each other. The
        // mobile entry is left as Robolectric has it.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** The main screen as the login leaves it, the help screen it starts set aside. */
    static MainActivity main() {
        // The store must hold the logged-in account and child 101 before the activity is created
        // and reads it.
        loggedIn();
        // A device allows CookieSyncManager.getInstance() once a WebView exists; Robolectric wants createInstance.
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A short looper run lets posted work finish. The loop after it then empties the queue of
        // started activities, such as the first-run help screen, so started() returns only what a
        // test itself causes.
        idle(100);
        while (shadowOf(a).getNextStartedActivity() != null) ;
        return a;
    }

    static Fragment content(MainActivity a) {
        // The container holds the current content fragment, which each menu replaces.
        return a.getFragmentManager().findFragmentById(R.id.container);
    }

    static View drawer(MainActivity a) {
        return a.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
    }

    static void menu(MainActivity a, int id) {
        // The click is followed by 100 ms of looper time so that the fragment transaction has
        // committed before content() or title() is read.
        drawer(a).findViewById(id).performClick();
        idle(100);
    }

    static String title(MainActivity a) {
        return ((TextView) a.getActionBar().getCustomView().findViewById(R.id.txtTitle)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Intent started(MainActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static int resId(View image) {
        // Gives the drawable resource id the ImageView's drawable was created from, which can be
        // compared directly with R.drawable and typed-array ids.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    static View item(GridView grid, int position) {
        // Asks the adapter for a fresh item view with no convertView. It is used both to read an
        // item's texts and as the clicked view.
        return grid.getAdapter().getView(position, null, grid);
    }

    static void tap(GridView grid, int position) {
        // Calls the grid's item-click listener with the position and id 0, then lets posted work
        // run.
        grid.performItemClick(item(grid, position), position, 0);
        idle(100);
    }

    static List<String> messages(View root, int gridId) {
        GridView grid = root.findViewById(gridId);
        List<String> out = new ArrayList<String>();
        // Each adapter item is a Portfolio, and its message field is what the grid shows as the
        // title.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) out.add(((Portfolio) grid.getAdapter().getItem(i)).message);
        return out;
    }

    /** Ends the page's load as the WebView does; gives the javascript: calls the app made then. */
    static List<String> pageLoaded(WebView w) {
        PageLoads.urls.clear();
        // Calls onPageFinished with the last loaded URL, as the WebView would, then copies the
        // calls it caused before the next clear.
        shadowOf(w).getWebViewClient().onPageFinished(w, shadowOf(w).getLastLoadedUrl());
        return new ArrayList<String>(PageLoads.urls);
    }

    static List<String> link(WebView w, String url) {
        PageLoads.urls.clear();
        // The link must be consumed by the app, meaning the method returns true; the javascript:
        // calls it made in response are returned.
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url));
        return new ArrayList<String>(PageLoads.urls);
    }

    /** The text handed to a page function, javascript:fn("text"[, n]); each function the page defines. */
    static String arg(List<String> calls, String fn, String page) throws Exception {
        // The asset page is read as UTF-8 so that its function definitions can be searched.
        String html = new String(RuntimeEnvironment.getApplication().getAssets().open("html/" + page).readAllBytes(), StandardCharsets.UTF_8);
        String found = null;
        for (String c : calls) {
            // substring(11) skips "javascript:", which is 11 characters, and stops at '('. For
            // example, javascript:setTitle("x") gives setTitle, and the page must contain
            // "function setTitle(".
            assertTrue(c, html.contains("function " + c.substring(11, c.indexOf('(')) + "("));
            // JSONTokener reads only the first value after '(', the quoted text, and stops before
            // the comma or ')'. If the function was called more than once, the last call wins.
            if (c.startsWith("javascript:" + fn + "(")) found = (String) new JSONTokener(c.substring(c.indexOf('(') + 1)).nextValue();
        }
        assertTrue(fn, found != null);
        return found;
    }

    static int counted(String json) throws Exception {
        JSONArray days = new JSONArray(json);
        int n = 0;
        // Adds up each day's count, so [{"count":1},{"count":0}] gives 1.
        for (int i = 0; i < days.length(); i++) n += days.getJSONObject(i).getInt("count");
        return n;
    }

    @Test
    public void homeShowsTheCurrentBookAndTheLatestPortfolios() {
        // The latest study day (2026.11.17) had two studies, of 100 and 20 seconds.
        AccountStore.get().results.get(7).study_time = 100;
        AccountStore.get().results.get(8).study_time = 20;
        MainActivity a = main();
        View home = content(a).getView();
        String shown = texts(home);
        assertTrue(shown, shown.contains("S1 Book 2\nMy Family\n") && shown.contains("2회") && shown.contains("2026.11.17 18:05") && shown.contains("2일차"));
        // The study times set above add up to 100 + 20 = 120 seconds, which is shown as two
        // minutes.
        assertEquals("2분", text(home, R.id.txtNewlyTime3));
        int[] stamps = {R.array.newlyDay2, R.array.newlyDay3, R.array.newlyDay01};
        for (int day = 1; day <= 3; day++) {
            // For day d (1 to 3), the expected stamp is element d-1 of that day's own typed array;
            // for example, day 1 uses element 0 of newlyDay2. The stamp view is found by its tag
            // "1", "2" or "3".
            int expected = home.getResources().obtainTypedArray(stamps[day - 1]).getResourceId(day - 1, 0);
            assertEquals(expected, resId(home.findViewWithTag(String.valueOf(day))));
        }
        assertEquals(List.of("주말에 공원에서", "블록 놀이", "내가 그린 해님"), messages(home, R.id.gridViewMainPort));
        // Tapping position 1, the second portfolio, must open the portfolio view carrying that
        // item, which is seq 9007.
        tap(home.findViewById(R.id.gridViewMainPort), 1);
        Intent view = started(a);
        assertEquals(PortfolioViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(9007, ((Portfolio) view.getParcelableExtra("portfolio")).seq);
    }

    @Test
    public void recentActivityTilesOpenTheirPortfolios() {
        MainActivity a = main();
        View home = content(a).getView();
        int[] tiles = {R.id.layoutWord, R.id.layoutSentence, R.id.layoutDrawing, R.id.layoutSpeaking};
        // The word and sentence tiles both open WordActivity; only the portfolio they carry
        // differs.
        Class<?>[] screens = {WordActivity.class, WordActivity.class, PaintingActivity.class, VideoActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            Intent open = started(a);
            assertEquals(screens[i].getName(), open.getComponent().getClassName());
            // Tiles carry portfolios 9101 to 9104 in tile order, so tile i carries 9101 + i.
            assertEquals(9101 + i, ((Portfolio) open.getParcelableExtra("portfolio")).seq);
        }
        assertEquals("2026.11.16", text(home, R.id.txtTimeWord));
    }

    @Test
    public void speakingWithoutWifiAsksFirstThenPlaysWithItsPortfolio() {
        // Wi-Fi is turned off before main(), so the speaking tile has to ask before playing.
        wifi(false);
        MainActivity a = main();
        content(a).getView().findViewById(R.id.layoutSpeaking).performClick();
        assertNull(started(a));
        assertTrue(popupText().startsWith("WI-FI가 연결되지 않았습니다."));
        // Only after the popup is accepted is the video started, with a file path built from the
        // portfolio's seq.
        click(popup(), R.id.btnOK);
        Intent video = started(a);
        assertTrue(video.getStringExtra("filePath").endsWith("/video/speaking9104.mp4"));
        assertEquals(9104, ((Portfolio) video.getParcelableExtra("portfolio")).seq);
        // The extra is read as Serializable and compared through its string form.
        assertEquals("speaking", String.valueOf(video.getSerializableExtra("shareTypeName")));
    }

    @Test
    public void drawerShowsTheChildAndOpensEveryScreen() {
        MainActivity a = main();
        View d = drawer(a);
        assertEquals("윤지우", text(d, R.id.txtName));
        assertEquals("5세", text(d, R.id.txtAge));
        assertEquals(R.drawable.menu_info_season1_01, resId(d.findViewById(R.id.imgMenuSeason1)));
        assertEquals(R.drawable.menu_info_season2_01, resId(d.findViewById(R.id.imgMenuSeason2)));
        // The profile image arrives asynchronously, so the looper runs and background threads get
        // real time until a background is set.
        waitFor(() -> d.findViewById(R.id.imgProfileChild).getBackground() != null);
        assertEquals("N", text(a.getActionBar().getCustomView(), R.id.txtMessageCount));

        // Each item replaces the container fragment and sets the title. The loop continues from
        // whatever screen the previous item left.
        int[] items = {R.id.imgMenuActivityResult, R.id.imgMenuPortfolio, R.id.imgMenuProgressCheck, R.id.imgMenuFuction, R.id.btnChildSet};
        Class<?>[] screens = {ActivityResultFragment.class, PortfolioFragment1.class, LessonProgressFragment.class, SettingFragment.class, ChildSettingFragment.class};
        String[] titles = {"활동 결과", "마이 스토리", "진도 확인", "기능설정", "아이 선택"};
        for (int i = 0; i < items.length; i++) {
            menu(a, items[i]);
            assertEquals(screens[i], content(a).getClass());
            assertEquals(titles[i], title(a));
        }
        int[] buttons = {R.id.relativeLayoutNoticeBtn, R.id.relativeLayoutMessageBtn, R.id.btnPortWrite, R.id.relativeLayoutPortfolio};
        Class<?>[] opened = {NoticeActivity.class, MessageActivity.class, PortfolioCreateActivity.class, PortfolioCreateActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // These buttons are looked up on the whole activity; two different buttons are
            // expected to open PortfolioCreateActivity.
            a.findViewById(buttons[i]).performClick();
            assertEquals(opened[i].getName(), started(a).getComponent().getClassName());
        }
    }

    @Test
    public void onMobileDataTheDrawerAsksBeforeOpeningAMenu() {
        wifi(false);
        MainActivity a = main();
        // On mobile data the menu is held back by a prompt, and the home fragment stays in place.
        menu(a, R.id.imgMenuProgressCheck);
        assertEquals("WIFI연결이 확인되지 않았습니다. 3G/LTE로 연결을 허용하시겠습니까?", popupText());
        assertTrue(content(a) instanceof MainFragment);
        // Accepting the prompt stores USE_3GLTE as true, so the second tap opens the screen
        // without asking.
        click(popup(), R.id.btnOK);
        assertEquals("3G/LTE연결이 설정되었습니다.", popupText());
        assertTrue(BaseActivity.myPref.getValue("USE_3GLTE", false));
        menu(a, R.id.imgMenuProgressCheck);
        assertTrue(content(a) instanceof LessonProgressFragment);
    }

    @Test
    public void shareTheAppSendsTheExperienceLinkToTheChosenApp() {
        MainActivity a = main();
        menu(a, R.id.btnFooterSNS);
        // The share popup's button yields a chooser wrapping a send intent, whose text is the
        // experience URL followed by a newline.
        click(popup(), R.id.kakao);
        Intent chooser = started(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(a.getString(R.string.url_experience) + "\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void myStoryLinkOpensTheBoard() {
        MainActivity a = main();
        menu(a, R.id.btnFooterPortfolio);
        Intent view = started(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(a.getString(R.string.url_mystory), view.getDataString());
    }

    @Test
    public void logOutConfirmsAndReturnsToLogin() {
        MainActivity a = main();
        // AUTO_LOGIN is set to true first so that the test can see logout clear it.
        BaseActivity.myPref.put("AUTO_LOGIN", true);
        menu(a, R.id.btnLogout);
        assertEquals("로그아웃 하시겠습니까?", popupText());
        click(popup(), R.id.btnOK);
        assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertFalse(BaseActivity.myPref.getValue("AUTO_LOGIN", true));
    }

    @Test
    public void resultPagesShowTheLatestBookThenTheOneTapped() throws Exception {
        MainActivity a = main();
        menu(a, R.id.imgMenuActivityResult);
        View r = content(a).getView();
        // The first title section loads layout.html into recent_webview.
        r.findViewById(R.id.activity_result1_title).performClick();
        WebView w = r.findViewById(R.id.recent_webview);
        assertEquals("file:///android_asset/html/layout.html", shadowOf(w).getLastLoadedUrl());
        List<String> calls = pageLoaded(w);
        // The first call made on page finish ends in 1 for the latest book and in 0 after a book
        // has been tapped.
        assertTrue(calls.get(0), calls.get(0).endsWith(",1)"));
        String study = arg(calls, "setStudyInfo", "layout.html");
        assertTrue(study, study.contains("\"title\":\"My Family\"") && study.contains("\"recent_study_time\":\"18:05\""));

        r.findViewById(R.id.activity_result2_title).performClick();
        GridView books = r.findViewById(R.id.gridview_result2);
        assertEquals("Book 1\nHello, Friends\n6 play\n2026.11.08\n", texts(item(books, 0)));
        tap(books, 0);
        calls = pageLoaded(w);
        assertTrue(calls.get(0), calls.get(0).endsWith(",0)"));
        assertTrue(arg(calls, "setArrWordRes", "layout.html").contains("\"content\":\"hello\",\"recordings\":1"));
    }

    @Test
    public void weeklyTablePagesBackAndForward() throws Exception {
        // A result dated now, in the store's date format, gives the current week exactly one
        // study.
        AccountStore.Result today = new AccountStore.Result();
        today.customer_no = 101;
        today.product_code = "YSL1_02";
        today.study_code = "YSL1_02_D3";
        today.day_order = 3;
        today.study_time = 300;
        today.regist_dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        MainActivity a = main();
        AccountStore.get().results.add(today);
        menu(a, R.id.imgMenuActivityResult);
        View r = content(a).getView();
        r.findViewById(R.id.activity_result4_title).performClick();
        WebView w = r.findViewById(R.id.week_webview);
        assertEquals("file:///android_asset/html/layout01_mobile.html", shadowOf(w).getLastLoadedUrl());
        List<String> calls = pageLoaded(w);
        String thisWeek = arg(calls, "setTitle", "layout01_mobile.html");
        // Only the result made above falls in this week, so the day counts add up to 1.
        assertEquals(1, counted(arg(calls, "setArrTableRes", "layout01_mobile.html")));

        // Going back a week changes the title and finds no studies. Going forward returns the
        // first title and its count.
        calls = link(w, "yooniejs://date_prev");
        assertNotEquals(thisWeek, arg(calls, "setTitle", "layout01_mobile.html"));
        assertEquals(0, counted(arg(calls, "setArrTableRes", "layout01_mobile.html")));
        calls = link(w, "yooniejs://date_next");
        assertEquals(thisWeek, arg(calls, "setTitle", "layout01_mobile.html"));
        assertEquals(1, counted(arg(calls, "setArrTableRes", "layout01_mobile.html")));
        // A further forward link from the current week makes no javascript: calls at all.
        assertEquals(List.of(), link(w, "yooniejs://date_next"));
    }

    @Test
    public void withoutAFinishedActivityTheResultsStayClosed() {
        // Every result of child 101 is removed, so the results menu refuses to open.
        AccountStore.get().results.removeIf(r -> r.customer_no == 101);
        MainActivity a = main();
        menu(a, R.id.imgMenuActivityResult);
        assertEquals("완료 된 학습활동이 없습니다.", popupText());
        assertTrue(content(a) instanceof MainFragment);
    }

    @Test
    public void aChildChosenBeforeComesBackWithItsTeacherAndSeasons() {
        // A child saved in preferences before main() must win over the 101 that loggedIn() chose,
        // bringing its teacher name and season pictures with it.
        new ProjectPref(RuntimeEnvironment.getApplication()).put("CUSTOMER_NO", 102);
        MainActivity a = main();
        assertEquals("윤서준", text(drawer(a), R.id.txtName));
        assertEquals(102, AccountStore.get().currentCustomer);
        assertEquals("최선생", BaseActivity.myPref.getValue("TEACHER_NAME", ""));
        assertEquals(R.drawable.menu_info_season2_02, resId(drawer(a).findViewById(R.id.imgMenuSeason2)));
        menu(a, R.id.imgMenuActivityResult);
        content(a).getView().findViewById(R.id.activity_result3_title).performClick();
        // This child's season picture is menu_info_season2_02, and the third results section
        // answers with the season-2 warning.
        assertEquals(a.getString(R.string.warning_season2), popupText());
    }

    @Test
    public void portfolioTabsShowTheirGrids() {
        MainActivity a = main();
        menu(a, R.id.imgMenuPortfolio);
        View tab = content(a).getView();
        assertEquals("주말에 공원에서", text(tab, R.id.txtPort2Title1));
        assertEquals("블록 놀이", text(tab, R.id.txtPort2Title2));

        // button2 swaps the content fragment, so the view is read again after the looper runs.
        tab.findViewById(R.id.button2).performClick();
        idle(100);
        tab = content(a).getView();
        assertEquals("2026.11.04", text(tab, R.id.txtTimeWord));
        // The flipper's next button moves to the second book and its date.
        tab.findViewById(R.id.imgFlipperNext).performClick();
        assertEquals("Book 2", text(tab, R.id.txtPortLesson));
        assertEquals("2026.11.16", text(tab, R.id.txtTimeWord));

        // button3 and button4 each filter the portfolio grid; the expected lists also fix the
        // order.
        tab.findViewById(R.id.button3).performClick();
        idle(100);
        assertEquals(List.of("블록 놀이", "내가 그린 해님"), messages(content(a).getView(), R.id.gridPortfolio));
        content(a).getView().findViewById(R.id.button4).performClick();
        idle(100);
        assertEquals(List.of("수업 시간 활동", "주말에 공원에서"), messages(content(a).getView(), R.id.gridPortfolio));
    }

    @Test
    public void lessonProgressShowsWhichBooksAreComplete() {
        MainActivity a = main();
        menu(a, R.id.imgMenuProgressCheck);
        View p = content(a).getView();
        GridView season1 = p.findViewById(R.id.gridview1);
        // The completed label shows only on the first season-1 book; the second season-1 book and
        // the first season-2 book lack it.
        assertEquals(View.VISIBLE, item(season1, 0).findViewById(R.id.txtStudyOk).getVisibility());
        assertEquals(View.GONE, item(season1, 1).findViewById(R.id.txtStudyOk).getVisibility());
        assertEquals(View.GONE, item(p.findViewById(R.id.gridview2), 0).findViewById(R.id.txtStudyOk).getVisibility());
    }

    @Test
    public void settingsKeepTheTogglesAndOpenTheirPagesWithTitles() {
        MainActivity a = main();
        menu(a, R.id.imgMenuFuction);
        View s = content(a).getView();
        assertEquals("Ver 1.0", text(s, R.id.txtProgramInfo));
        // One click each flips PUSH_ONOFF from its default true to false and USE_3GLTE from false
        // to true.
        s.findViewById(R.id.tglbtnPush).performClick();
        s.findViewById(R.id.tglbtn3G).performClick();
        assertFalse(BaseActivity.myPref.getValue("PUSH_ONOFF", true));
        assertTrue(BaseActivity.myPref.getValue("USE_3GLTE", false));

        // Each sub-page replaces the settings fragment, so the settings menu is opened again
        // before the next page is tapped.
        s.findViewById(R.id.imgSNS).performClick();
        idle(100);
        assertTrue(content(a) instanceof SettingFragmentSNS);
        assertEquals("기능설정", title(a));
        menu(a, R.id.imgMenuFuction);
        content(a).getView().findViewById(R.id.txtProgramInfo).performClick();
        idle(100);
        assertEquals("프로그램 정보", title(a));
        menu(a, R.id.imgMenuFuction);
        content(a).getView().findViewById(R.id.imgAppBlock).performClick();
        idle(100);
        assertEquals("App 차단 설정", title(a));
        // The next drawer menu sets its own title in place of the sub-page's title.
        menu(a, R.id.imgMenuProgressCheck);
        assertEquals("진도 확인", title(a));
    }

    @Test
    public void choosingAnotherChildRebuildsTheDrawerAndHome() {
        MainActivity a = main();
        menu(a, R.id.btnChildSet);
        ListView list = content(a).getView().findViewById(R.id.listChildren);
        // Adapter positions 1 and 2 are the two children. Position 3's view carries the change
        // button.
        assertEquals("윤지우 (5세)\n윤서준 (4세)\n", texts(list.getAdapter().getView(1, null, list)) + texts(list.getAdapter().getView(2, null, list)));
        // Clicking position 2 chooses the second child before the change is confirmed.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        list.getAdapter().getView(3, null, list).findViewById(R.id.btnChildChange).performClick();
        assertEquals("변경되었습니다.", popupText());
        click(popup(), R.id.layoutOneButton);
        idle(100);

        // The change reaches preferences, the store, the drawer and the title, and it rebuilds
        // home with that child's book.
        assertEquals(102, BaseActivity.myPref.getValue("CUSTOMER_NO", 0));
        assertEquals(102, AccountStore.get().currentCustomer);
        assertEquals("윤서준", text(drawer(a), R.id.txtName));
        assertEquals(R.drawable.menu_info_season2_02, resId(drawer(a).findViewById(R.id.imgMenuSeason2)));
        assertEquals("홈", title(a));
        assertTrue(texts(content(a).getView()).contains("S1 Book 1\nHello, Friends\n"));
    }

    @Test
    public void helpShowsOnTheFirstRunUntilToldNotTo() {
        // main() is not used here, so the queue is not emptied and the first-run help intent stays
        // visible.
        loggedIn();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent help = shadowOf(first).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        HelpActivity h = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        // The toggle marks help as not to be shown again, and the close button finishes the help
        // screen.
        click(h, R.id.tglHelp);
        click(h, R.id.btnHelpX);
        assertTrue(h.isFinishing());
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    /** A finger put down at downX and lifted at upX, as the view's touch listener gets it. */
    static void touch(View v, float downX, float upX) {
        // The down event is at time 0 and the up event at 100 ms, both at y 50. Only the x
        // positions differ between a tap and a drag.
        shadowOf(v).getOnTouchListener().onTouch(v, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, downX, 50, 0));
        shadowOf(v).getOnTouchListener().onTouch(v, MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, upX, 50, 0));
    }

    @Test
    public void aTapOnTheBookPagesKeepsTheBookAndADragTurnsIt() {
        MainActivity a = main();
        menu(a, R.id.imgMenuPortfolio);
        content(a).getView().findViewById(R.id.button2).performClick();
        idle(100);
        View tab = content(a).getView();
        View pages = tab.findViewById(R.id.viewFlipper1);
        // Equal x values are a tap and keep the book. 300 to 100 is a leftward drag to the next
        // book, and 100 to 300 turns back.
        touch(pages, 200, 200);
        assertEquals("Book 1", text(tab, R.id.txtPortLesson));
        touch(pages, 300, 100);
        assertEquals("Book 2", text(tab, R.id.txtPortLesson));
        touch(pages, 100, 300);
        assertEquals("Book 1", text(tab, R.id.txtPortLesson));
    }

    @Test
    public void aParentWithoutAnActiveChildStillGetsTheMainScreen() {
        // An account with an empty child list must still reach home, with an empty name and
        // CUSTOMER_NO left at 0.
        AccountStore.get().accounts.get(0).customers = new ArrayList<Integer>();
        MainActivity a = main();
        assertEquals("", text(drawer(a), R.id.txtName));
        assertTrue(content(a) instanceof MainFragment);
        assertEquals(0, BaseActivity.myPref.getValue("CUSTOMER_NO", 0));
    }
}
