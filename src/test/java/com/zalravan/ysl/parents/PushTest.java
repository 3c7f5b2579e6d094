/*
 * Tests the app's push path under Robolectric: a local push server, the push client singleton
 * PrivateNetwork, GCM broadcasts and their intent services, and the frame codec. Each test starts
 * as a fresh process. freshProcess starts a server, logs an account in, resets static singletons
 * by reflection, reruns the application's onCreate and clears the recorded service starts. settle
 * drains the network executor and stops the client. Tests wait for asynchronous work with waitFor
 * and drain, then check stored chats and visit reports, preferences, notifications and the counts
 * the server keeps per device. The codec tests run without the app and pass frames between Netty
 * EmbeddedChannels.
 */
package com.zalravan.ysl.parents;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.lh.common.BaseActivity;
import com.lh.common.ProjectApp;
import com.lh.common.ProjectPref;
import com.teldaren.core.eums.client.PopcornClient;
import com.teldaren.core.eums.client.context.PopcornClientContext;
import com.teldaren.core.eums.client.handler.PopcornClientMessageInitializer;
import com.teldaren.core.eums.common.message.Part;
import com.teldaren.core.eums.common.message.Payload;
import com.teldaren.core.eums.common.message.PlatformMessage;
import com.teldaren.core.eums.common.message.PopcornMessageFactory;
import com.teldaren.core.eums.common.message.TMessage;
import com.teldaren.core.eums.protocol.popcorn.codec.PopcornCodecFactory;
import com.teldaren.core.eums.protocol.popcorn.codec.helper.PopcornMessageCodecHelper;
import com.teldaren.core.eums.protocol.popcorn.thrift.TCompactProtocol;
import com.teldaren.core.eums.wrapper.Paths;
import com.teldaren.core.gcm.GcmEventIntentService;
import com.teldaren.core.gcm.GcmIntentService;
import com.teldaren.core.gcm.GcmRegistrationIntentService;
import com.teldaren.core.gcm.GcmManager;
import com.teldaren.core.network.KeepAliveBootReceiver;
import com.teldaren.core.network.PrivateNetwork;
import com.teldaren.core.utils.ExecutorPool;
import com.teldaren.core.utils.Utils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.EncoderException;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.SslHandler;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import jni.struct.MessageChat;
import jni.struct.VisitReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import standin.AccountStore;
import standin.PushServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

    /**
     * Chat push template: String.format puts the message text at %s, and chat() later finds the
     * stored chat by that text; its customer_no 101 and teacher_no 501 are the values the tests
     * assert.
     */
    static final String CHAT = "{\"seq\":9001,\"customer_no\":101,\"teacher_no\":501,\"message\":\"%s\",\"regist_dt\":\"2026-12-18 10:00:00\"}";

    Application app;
    PushServer server;
    ProjectPref pref;
    /**
     * Set anew before every test; tests read the logged-in account's token, chats and
     * visit_reports from it.
     */
    AccountStore store;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server is up before restart, so the client started by onCreate has something to
        // connect to.
        server = PushServer.start();
        pref = new ProjectPref(app);
        store = loggedIn();
        // Without the reset inside restart, onCreate would reuse the previous test's network and
        // GCM singletons.
        restart();
        idle(0);
        // Drops the services the start itself launched, so getNextStartedService in a test returns
        // only what that test's own broadcast started.
        shadowOf(app).clearStartedServices();
    }

    /**
     * What this test's client does ends within the test: it is stopped, so no late reply of its
     * server reaches the next test.
     */
    @After
    public void settle() throws InterruptedException {
        // Drains first so queued network work finishes before the client is stopped under it.
        drain();
        stopClient();
    }

    /** Waits until the network executor has run what it holds. */
    static void drain() throws InterruptedException {
        // The latch opens only when the executor reaches this task, which proves that work queued
        // earlier has run if the executor runs tasks in order. await has no timeout, so a task
        // that never ends hangs the test.
        CountDownLatch done = new CountDownLatch(1);
        ExecutorPool.NETWORK.execute(done::countDown);
        done.await();
    }

    /**
     * Opens a private field for the tests; set(null, value) on it writes a static field.
     */
    static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * A process ends: its push client (a singleton; every test's application starts one) stops for
     * good and the process-wide state goes.
     */
    static void stopProcess() throws Exception {
        drain();
        stopClient();
        // Nulls the static singletons and clears the waiting flag the way a new process would find
        // them, so the next start builds fresh objects.
        field(PrivateNetwork.class, "network").set(null, null);
        field(PrivateNetwork.class, "isOnWaitingAssignChannel").set(null, false);
        field(GcmManager.class, "manager").set(null, null);
    }

    /** The push client (a singleton; every test's application starts one) stops for good. */
    static void stopClient() {
        PrivateNetwork old = PrivateNetwork.getInstance();
        // Turns persistence off before disconnecting, so the disconnect is final.
        old.setfPersistentConnection(false);
        try {
            // A client that never connected throws NullPointerException here, and the catch
            // swallows it, so stopping is allowed at any point.
            old.disconnect();
        } catch (NullPointerException neverConnected) {
        }
    }

    /** The app starts again in a new process, with the push server up. */
    void restart() throws Exception {
        // Order matters: the old process is torn down before onCreate starts the new one.
        stopProcess();
        ((ProjectApp) app).onCreate();
    }

    String teldarenId() {
        // An empty value means no id has been assigned yet; connected() waits until it is not
        // empty.
        return pref.getValue("TELDAREN_ID", "");
    }

    PushServer.Device connected() {
        // Only after the id is stored can the server's device be looked up by it.
        waitFor(() -> !teldarenId().isEmpty());
        return server.device(teldarenId());
    }

    MessageChat chat(String message) {
        // Returns the first stored chat with exactly this text, or null if none exists yet;
        // waitFor polls it.
        for (MessageChat c : store.chats) {
            if (message.equals(c.message)) return c;
        }
        return null;
    }

    String notice() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Returns the text of the first posted notification, or null when none has been posted.
        return all.isEmpty() ? null : shadowOf(all.get(0)).getContentText().toString();
    }

    @Test
    public void startConnectsAndKeepsTheTeldarenId() {
        PushServer.Device device = connected();
        // One start makes exactly one assignment. The server saw the stored registration id as the
        // push key, and the account token matches the assigned id.
        assertEquals(1, device.assignments);
        assertEquals(Utils.getRegistrationId(app), device.pushKey);
        assertEquals(teldarenId(), store.account.token);
    }

    @Test
    public void pushedChatIsStoredCountedNotifiedAndAcknowledged() {
        // A screen is already open, so the chat is stored at once instead of being held as in the
        // next test.
        Robolectric.buildActivity(LoginActivity.class).setup();
        PushServer.Device device = connected();
        long id = server.push(device.teldaRenId, String.format(CHAT, "내일 수업은 4시예요."));
        // Waits for both the stored chat and the server's record of the acknowledgement for this
        // push id.
        waitFor(() -> chat("내일 수업은 4시예요.") != null && device.delivered.contains(id));
        assertEquals(101, chat("내일 수업은 4시예요.").customer_no);
        assertEquals(1, BaseActivity.messageCount);
        assertEquals("새로운 메시지가 도착했습니다.", notice());
    }

    @Test
    public void chatPushedBeforeAnyScreenWaitsForTheMainScreen() {
        PushServer.Device device = connected();
        server.push(device.teldaRenId, String.format(CHAT, "숙제를 확인해 주세요."));
        // With no screen open, the raw push is held in the NEW_MESSAGE_CHAT_PUSH preference.
        // Nothing is stored or notified yet, as the two asserts below show.
        waitFor(() -> !pref.getValue("NEW_MESSAGE_CHAT_PUSH", "").isEmpty());
        assertNull(chat("숙제를 확인해 주세요."));
        assertNull(notice());

        // Matches the chat's customer_no 101 before the main screen opens.
        pref.put("CUSTOMER_NO", 101);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Opening MainActivity stores the held chat, clears the preference to "" and posts the
        // notification.
        assertEquals(501, chat("숙제를 확인해 주세요.").teacher_no);
        assertEquals("", pref.getValue("NEW_MESSAGE_CHAT_PUSH", ""));
        assertEquals("새로운 메시지가 도착했습니다.", notice());
    }

    @Test
    public void pushedVisitReportIsStoredWithItsResultsAndNotified() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        PushServer.Device device = connected();
        // One report with seq 7003, one user entry and one result entry; the asserts below show
        // where each JSON field ends up.
        server.push(device.teldaRenId, "{\"visit_report\":[{\"seq\":7003,\"customer_no\":101,\"teacher_no\":501,"
                + "\"product_code\":\"YSL1_03\",\"week_order\":3,\"message\":\"색깔 이름을 잘 말해요.\",\"regist_dt\":\"2026-12-05 16:00:00\","
                + "\"user_no_info\":[{\"user_no\":1001,\"customer_no\":101}],"
                + "\"visit_report_result_info\":[{\"vr_seq\":7003,\"report_item_code\":\"1\",\"report_result_code\":\"2\"}]}]}");
        // The notification is the sign that handling has finished.
        waitFor(() -> notice() != null);
        VisitReport report = null;
        // Keeps the last report with seq 7003; if none arrived, report stays null and the next
        // line fails with a NullPointerException.
        for (VisitReport v : store.visit_reports) {
            if (v.seq == 7003) report = v;
        }
        assertEquals("색깔 이름을 잘 말해요.", report.result_message);
        // The pushed message lands in result_message, message is left empty and regist_dt becomes
        // upload_dt.
        assertEquals("", report.message);
        assertEquals("2026-12-05 16:00:00", report.upload_dt);
        assertEquals("2", report.arrResult.get(0).report_result_code);
        assertEquals(1001, report.user_info_arr.get(0).user_no);
        assertEquals(7003, pref.getValue("LAST_VISIT_SEQ", 0));
        assertTrue(BaseActivity.newVisit);
        assertEquals("방문리포트가 도착했습니다.", notice());
    }

    @Test
    public void aFrameWithATextPartAndAFilePartDecodesBackToTheSameTextAndBytes() throws Exception {
        File dir = Files.createTempDirectory("frames").toFile();
        File sent = new File(dir, "voice.wav");
        // Arbitrary bytes, compared byte for byte after the round trip.
        byte[] bytes = {82, 73, 70, 70, 0, 1, 2, 3};
        Files.write(sent.toPath(), bytes);
        TMessage message = PopcornMessageFactory.valueOf("EMPSSMTD");
        message.setReqContentValue("teldaRenId", "TR00000001");
        Payload payload = Payload.valueOf();
        payload.addPart(Part.valueOf("text/plain", "사진을 보내요."));
        // The file part carries a path, not content; the encoder reads the file when it writes the
        // frame.
        payload.addPart(Part.valueOf("audio/wav", "", "attachment; filename=voice.wav", "", Paths.get(sent.getPath())));
        message.addPayloadToReq(payload);

        // Both ends get the same maximum frame size and the temporary directory.
        EmbeddedChannel client = new EmbeddedChannel(new PopcornCodecFactory().create(PrivateNetwork.MAX_FRAME_SIZE, dir.getPath()));
        client.writeOutbound(PopcornMessageCodecHelper.convertRequestContentAndPayloadListAsVersion1(message));
        EmbeddedChannel server = new EmbeddedChannel(new PopcornCodecFactory().create(PrivateNetwork.MAX_FRAME_SIZE, dir.getPath()));
        // The client's one outbound buffer is fed to the server unchanged; the cast expects the
        // whole frame in a single ByteBuf.
        server.writeInbound((ByteBuf) client.readOutbound());
        Payload received = ((PlatformMessage) server.readInbound()).getPayloadList().get(0);
        assertEquals("사진을 보내요.", received.getPart(0).getContent());
        assertArrayEquals(bytes, Files.readAllBytes(received.getPart(1).getFile().toPath()));
    }

    @Test
    public void droppedChannelIsReconnectedAndALostAssignmentIsAskedAgain() throws Exception {
        PushServer.Device device = connected();
        server.drop(device.teldaRenId);
        // A second assignment shows the client reconnected on its own after the server dropped the
        // channel.
        waitFor(() -> device.assignments == 2);
        long id = server.push(device.teldaRenId, String.format(CHAT, "다시 연결됐어요."));
        waitFor(() -> device.delivered.contains(id));

        // Once the wait for the first assignment is over, a later lost reply is asked again.
        idle(PrivateNetwork.LimitResponseTime);
        // The field name is used as it stands. Posting to this handler and awaiting the latch
        // makes sure work already posted to it has run.
        Handler connectHandler = (Handler) field(PrivateNetwork.class, "connectHander").get(PrivateNetwork.getInstance());
        CountDownLatch ran = new CountDownLatch(1);
        connectHandler.post(ran::countDown);
        ran.await();
        // The server ignores one EMPSACND request, so the reply to the assignment asked after the
        // next drop is lost.
        server.ignore("EMPSACND", 1);
        server.drop(device.teldaRenId);
        // Each check advances the clock by 1000 ms, so retry timers can fire; a third assignment
        // shows the lost one was asked again.
        waitFor(() -> {
            idle(1000);
            return device.assignments >= 3;
        });
    }

    @Test
    public void heartbeatAlarmSendsAKeepAliveAndIsArmedAgainAndBootStartsTheClient() throws Exception {
        PushServer.Device device = connected();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Fires the heartbeat alarm the start scheduled; the wait below needs one keep-alive at
        // the server and a newly scheduled alarm.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        waitFor(() -> device.keepAlives == 1 && alarms.peekNextScheduledAlarm() != null);

        // After a boot only the boot receiver starts the client; it comes back with its stored id.
        stopProcess();
        ComponentName boot = new ComponentName(app, KeepAliveBootReceiver.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(boot));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The same server device gets its second assignment, so the client came back with the id
        // it had stored.
        waitFor(() -> device.assignments == 2);
    }

    @Test
    public void gcmMessageIsBroadcastAsAPush() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        // A GCM receive broadcast whose data extra is a chat push.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("data", String.format(CHAT, "GCM으로 왔어요.")));
        idle(0);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric records the service start but does not run it, so the intent is handled here
        // by hand.
        Robolectric.buildIntentService(GcmIntentService.class, started).handleIntent();
        waitFor(() -> chat("GCM으로 왔어요.") != null);
        assertEquals("새로운 메시지가 도착했습니다.", notice());

        // A GCM message with keep-alive values hands them to the push client.
        connected();
        // The keep-alive values arrive as strings; the asserts below expect them as ints in
        // milliseconds.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("keepAliveInterval", "600000").putExtra("connectInterval", "60000").putExtra("keepAliveKeepingPeriod", "300000"));
        idle(0);
        Robolectric.buildIntentService(GcmIntentService.class, shadowOf(app).getNextStartedService()).handleIntent();
        PrivateNetwork network = PrivateNetwork.getInstance();
        assertEquals(600000, network.getKeepAliveInterval());
        assertEquals(60000, network.getConnectInterval());
        assertEquals(300000, network.getKeepAliveKeepingPeriod());
    }

    @Test
    public void startWithoutARegistrationIdRegistersThroughTheRegisterBroadcast() throws Exception {
        stopProcess();
        // An empty registration id forces the start to register.
        Utils.storeRegistrationId(app, "");
        // The push client, which also registers, waits until the broadcast's service has run.
        CountDownLatch hold = new CountDownLatch(1);
        // Blocks the network executor, so the client's own registration cannot run until hold is
        // released.
        ExecutorPool.NETWORK.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
            }
        });
        try {
            ((ProjectApp) app).onCreate();
            idle(0);
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(GcmEventIntentService.class.getName(), started.getComponent().getClassName());
            // Runs the registration service the start launched; afterwards a registration id must
            // be stored.
            Robolectric.buildIntentService(GcmEventIntentService.class, started).handleIntent();
            assertFalse(Utils.getRegistrationId(app).isEmpty());
        } finally {
            // Releases the executor even if an assert failed, then drains so the blocked work
            // finishes inside this test.
            hold.countDown();
            drain();
        }
        // The client of this start is done before the next test's start.
        connected();
    }

    @Test
    public void aNewRegistrationIdIsRegisteredAgainAndKept() {
        // The start's client registers first, so its token does not replace the one set here.
        connected();
        // Stored after connected(), so the client's own registration cannot overwrite it later.
        Utils.storeRegistrationId(app, "old-token");
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory(app.getPackageName())
                .putExtra("registration_id", "old-token"));
        idle(0);
        Intent same = shadowOf(app).getNextStartedService();
        assertEquals(GcmRegistrationIntentService.class.getName(), same.getComponent().getClassName());
        Robolectric.buildIntentService(GcmRegistrationIntentService.class, same).handleIntent();
        // A registration broadcast with the id already stored leaves it unchanged.
        assertEquals("old-token", Utils.getRegistrationId(app));

        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory(app.getPackageName())
                .putExtra("registration_id", "new-token"));
        idle(0);
        Robolectric.buildIntentService(GcmRegistrationIntentService.class, shadowOf(app).getNextStartedService()).handleIntent();
        String kept = Utils.getRegistrationId(app);
        // Only checks that a non-empty id other than old-token is kept, not which one.
        assertTrue(kept != null && !kept.isEmpty() && !kept.equals("old-token"));
    }

    @Test
    public void crashTextIsSavedAndHandledAtTheNextStart() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<Throwable>();
        try {
            // The recording handler is installed before restart, so the app's handler is set on
            // top of it and can pass crashes on to it.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
            restart();
            // This start's sendLogs has run, so it does not take the crash text of this run.
            drain();
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("crash 4711");
            });
            crashing.start();
            crashing.join();
            File saved = new File(app.getFilesDir(), "crash.log");
            assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("crash 4711"));
            // The crash is saved to crash.log and also passed on to the previous handler.
            assertEquals("crash 4711", passedOn.get(0).getMessage());

            restart();
            drain();
            // At the next start the saved file is consumed and deleted, and its text appears in
            // the JavaUtils log.
            assertFalse(saved.exists());
            boolean handed = false;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JavaUtils")) {
                handed |= item.msg.contains("crash 4711");
            }
            assertTrue(handed);
        } finally {
            // Restores the JVM-wide default handler, so later tests are not affected.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void aResponseWithTwoPayloadsIsAsLongAsItsSizeSaysAndArrivesWholeInTwoPieces() throws Exception {
        File dir = Files.createTempDirectory("frames").toFile();
        File sent = new File(dir, "photo.png");
        byte[] bytes = new byte[1000];
        // A non-zero last byte makes a truncated or zero-filled copy fail the compare.
        bytes[999] = 7;
        Files.write(sent.toPath(), bytes);
        TMessage message = PopcornMessageFactory.valueOf("EMPSSMTD", (short) 0, (short) 1);
        message.setResContentValue("teldaRenId", "TR00000001");
        Payload payload = Payload.valueOf();
        payload.addPart(Part.valueOf("text/plain", "사진 두 장이에요."));
        payload.addPart(Part.valueOf("image/png", "", "attachment; filename=photo.png", "", Paths.get(sent.getPath())));
        message.addPayloadToRes(payload);
        // The second payload is a deep copy of the first, so both carry the text and the file.
        message.addPayloadToRes(payload.deepCopy());
        PlatformMessage frame = PopcornMessageCodecHelper.convertResponseContentAndPayloadListAsVersion1(message, 1);

        EmbeddedChannel server = new EmbeddedChannel(new PopcornCodecFactory().create(PrivateNetwork.MAX_FRAME_SIZE, dir.getPath()));
        server.writeOutbound(frame);
        ByteBuf written = server.readOutbound();
        // The encoded byte count must equal the size the frame itself reports.
        assertEquals(frame.getTotalMessageSize(), written.readableBytes());
        // The first payload's file, its last part, arrives in two pieces.
        EmbeddedChannel client = new EmbeddedChannel(new PopcornCodecFactory().create(PrivateNetwork.MAX_FRAME_SIZE, dir.getPath()));
        // readRetainedSlice keeps the buffer alive for the second write; the first 500 bytes end
        // inside the first payload's file, so the decoder must hold a partial frame.
        client.writeInbound(written.readRetainedSlice(500));
        client.writeInbound(written);
        PlatformMessage received = client.readInbound();
        // Status 1 is the value passed when the response frame was converted.
        assertEquals(1, received.getStatus());
        assertEquals(2, received.getPayloadList().size());
        assertArrayEquals(bytes, Files.readAllBytes(received.getPayloadList().get(0).getPart(1).getFile().toPath()));
        assertEquals("사진 두 장이에요.", received.getPayloadList().get(1).getPart(0).getContent());

        // A file gone before sending fails the write; no frame goes out without it.
        sent.delete();
        try {
            server.writeOutbound(frame);
            fail();
        } catch (EncoderException expected) {
        }
    }

    @Test
    public void compactNumbersAndBinaryReadBackFromADirectBuffer() throws Exception {
        // Writes and reads on one direct buffer in the same order: a 32-bit value, a negative
        // 64-bit value beyond the int range, and UTF-8 bytes.
        TCompactProtocol protocol = new TCompactProtocol(Unpooled.directBuffer());
        protocol.writeI32(300000);
        protocol.writeI64(-5000000000L);
        protocol.writeBinary(Unpooled.wrappedBuffer("사진".getBytes(StandardCharsets.UTF_8)));
        assertEquals(300000, protocol.readI32());
        assertEquals(-5000000000L, protocol.readI64());
        assertEquals("사진", protocol.readBinary().toString(StandardCharsets.UTF_8));
    }

    @Test
    public void aRequestSentWithATimeoutGetsItsReplyAndAnSslContextTurnsTlsOn() throws Exception {
        // The server port is read from the manifest meta-data key eums.port.
        int port = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("eums.port");
        PopcornClientContext context = PopcornClientContext.valueof("127.0.0.1", port).setMaxFrameSize(PrivateNetwork.MAX_FRAME_SIZE);
        PopcornClient client = PopcornClient.createClient(context);
        client.setChannelHandler(new PopcornClientMessageInitializer(context));
        client.connect(PrivateNetwork.TimeOutInterval);
        try {
            // The reply must name the same service as the request.
            TMessage reply = client.sendRequest(PopcornMessageFactory.valueOf("EMPSKIVE"), PrivateNetwork.TimeOutInterval);
            assertEquals("EMPSKIVE", reply.getService());
        } finally {
            client.close();
        }

        // Given an SSL context, the client's channel speaks TLS.
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            PopcornClientContext peerContext = PopcornClientContext.valueof("127.0.0.1", peer.getLocalPort()).setMaxFrameSize(PrivateNetwork.MAX_FRAME_SIZE);
            PopcornClientMessageInitializer tls = new PopcornClientMessageInitializer(peerContext);
            tls.setSslCtx(SslContextBuilder.forClient().build());
            PopcornClient secure = PopcornClient.createClient(peerContext);
            secure.setChannelHandler(tls);
            secure.connect(PrivateNetwork.TimeOutInterval);
            assertNotNull(secure.getChannel().pipeline().get(SslHandler.class));
            secure.close();
        }
    }

    @Test
    public void keepAliveAlarmOfANonPersistentClientConnectsAClosedChannelAgain() throws Exception {
        PushServer.Device device = connected();
        PrivateNetwork network = PrivateNetwork.getInstance();
        // The client is made non-persistent before the drop, so only the alarm may bring it back.
        network.setfPersistentConnection(false);
        server.drop(device.teldaRenId);
        // Waits until the client reports the channel closed before firing the alarm.
        waitFor(() -> network.getNetworkStatus() == PrivateNetwork.DISCONNECTED);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // A second assignment shows that the keep-alive alarm reconnected the closed channel.
        waitFor(() -> device.assignments == 2);
    }
}
