/*
 * Stand-in for the teldaRen push server ("EUMS"): a netty server on 127.0.0.1 built from the app's
 * own codec (PopcornCodecFactory, PopcornMessageCodecHelper, PopcornMessagePushDelegator). It
 * issues a teldaRen id per device (EMPSRPID), assigns the device's channel with keep-alive values
 * in seconds (EMPSACND), keeps the device's push key (EMPSUPPK), answers keep-alives (EMPSKIVE) and
 * delivery reports (EMPSRMFD), and pushes messages to a device's channel (EMPSSMTD). The port is
 * the app's manifest meta-data eums.port.
 */
package standin;

import com.teldaren.core.eums.common.message.PlatformMessage;
import com.teldaren.core.eums.common.message.PopcornMessageFactory;
import com.teldaren.core.eums.common.message.PopcornResponseFactory;
import com.teldaren.core.eums.common.message.TMessage;
import com.teldaren.core.eums.common.message.TResponse;
import com.teldaren.core.eums.protocol.popcorn.codec.PopcornCodecFactory;
import com.teldaren.core.eums.protocol.popcorn.codec.helper.PopcornMessageCodecHelper;
import com.teldaren.core.eums.protocol.popcorn.delegator.PopcornMessagePushDelegator;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.AttributeKey;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class PushServer {

    /** Keep-alive values of a channel assignment, in seconds; a keeping period of 0 keeps the client persistent. */
    static final int KEEP_ALIVE_KEEPING_PERIOD = 0, KEEP_ALIVE_INTERVAL = 1800, CONNECT_INTERVAL = 120;
    static final String PUSH_ACTION = "com.teldaren.core.PUSH_RECEIVED";
    private static final AttributeKey<Device> DEVICE = AttributeKey.valueOf("standin.device");

    /** What the server keeps of a device. */
    public static final class Device {
        public final String teldaRenId, deviceUUID;
        public volatile String pushKey;
        public volatile int assignments, keepAlives;
        /** uMessageIds the device reported as delivered. */
        public final List<Long> delivered = Collections.synchronizedList(new ArrayList<Long>());
        volatile Channel channel;

        Device(String teldaRenId, String deviceUUID) {
            this.teldaRenId = teldaRenId;
            this.deviceUUID = deviceUUID;
        }
    }

    private static PushServer instance;
    private final Channel server;
    private final Map<String, Device> devices = new HashMap<String, Device>();
    private final Map<String, Integer> ignored = new HashMap<String, Integer>();
    private long lastMessageId;

    private PushServer(int port) throws InterruptedException {
        NioEventLoopGroup group = new NioEventLoopGroup(1, new DefaultThreadFactory("push-server", true));
        server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new PopcornCodecFactory().create(1024 * 1024 * 10, System.getProperty("java.io.tmpdir")),
                                new SimpleChannelInboundHandler<PlatformMessage>() {
                                    protected void channelRead0(ChannelHandlerContext ctx, PlatformMessage frame) throws Exception {
                                        TMessage request = PopcornMessageFactory.newInstance(ctx.channel());
                                        PopcornMessageCodecHelper.parseRequestContentAndPayloadList(frame, request);
                                        handle(ctx.channel(), request);
                                    }
                                });
                    }
                })
                .bind(InetAddress.getLoopbackAddress(), port).sync().channel();
    }

    /**
     * Starts the server once, on the port of the manifest's eums.port; read from the manifest file,
     * so the server can be up before the application is created.
     */
    public static synchronized PushServer start() {
        if (instance == null) {
            try {
                NodeList metas = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("meta-data");
                for (int i = 0; i < metas.getLength(); i++) {
                    Element meta = (Element) metas.item(i);
                    if (meta.getAttribute("android:name").equals("eums.port")) {
                        instance = new PushServer(Integer.parseInt(meta.getAttribute("android:value")));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public synchronized Device device(String teldaRenId) {
        return devices.get(teldaRenId);
    }

    /** Sends data (a JSON text) to the device's channel; returns its uMessageId. */
    public long push(String teldaRenId, String data) {
        Device device = device(teldaRenId);
        long id;
        synchronized (this) {
            id = ++lastMessageId;
        }
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("uMessageId", id);
        item.put("applicationPackageName", RuntimeEnvironment.getApplication().getPackageName());
        item.put("broadcastAction", PUSH_ACTION);
        item.put("data", data);
        List<Map<String, Object>> pushList = new ArrayList<Map<String, Object>>();
        pushList.add(item);
        TResponse res = PopcornResponseFactory.build();
        res.setContent("continue", false);
        res.setContent("pushList", pushList);
        reply(device.channel, "EMPSSMTD", (short) 0, res);
        return id;
    }

    /** Closes the device's channel, as the server does with a channel it gives up. */
    public void drop(String teldaRenId) {
        device(teldaRenId).channel.close().syncUninterruptibly();
    }

    /** The next count requests of the service go unanswered, as if lost on the way. */
    public synchronized void ignore(String service, int count) {
        ignored.put(service, count);
    }

    private synchronized boolean lost(String service) {
        Integer left = ignored.get(service);
        if (left == null || left == 0) return false;
        ignored.put(service, left - 1);
        return true;
    }

    private void handle(Channel channel, TMessage request) {
        String service = request.getService();
        if (lost(service)) return;
        TResponse res = PopcornResponseFactory.build();
        short status = 0;
        Device device = channel.attr(DEVICE).get();
        switch (service) {
            case "EMPSRPID": {
                String uuid = request.getReqContentValue("deviceUUID");
                synchronized (this) {
                    for (Device d : devices.values()) {
                        if (d.deviceUUID.equals(uuid)) device = d;
                    }
                    if (device == null) {
                        device = new Device(String.format("TR%08d", devices.size() + 1), uuid);
                        devices.put(device.teldaRenId, device);
                    }
                }
                res.setContent("teldaRenId", device.teldaRenId);
                break;
            }
            case "EMPSACND":
                device = device((String) request.getReqContentValue("teldaRenId"));
                if (device == null) {
                    status = 1;
                    break;
                }
                channel.attr(DEVICE).set(device);
                device.channel = channel;
                device.assignments++;
                res.setContent("keepAliveKeepingPeriod", KEEP_ALIVE_KEEPING_PERIOD);
                res.setContent("keepAliveInterval", KEEP_ALIVE_INTERVAL);
                res.setContent("connectInterval", CONNECT_INTERVAL);
                break;
            case "EMPSUPPK":
                if (device == null) {
                    status = 1;
                    break;
                }
                device.pushKey = request.getReqContentValue("publicPushKey");
                break;
            case "EMPSKIVE":
                if (device != null) device.keepAlives++;
                break;
            case "EMPSRMFD":
                List<Map<String, Object>> resList = request.getReqContentValue("resList");
                for (Map<String, Object> r : resList) {
                    if (device != null && Integer.valueOf(0).equals(r.get("status"))) device.delivered.add((Long) r.get("uMessageId"));
                }
                res.setContent("seq", request.getReqContentValue("seq"));
                break;
            default:
                return;
        }
        reply(channel, service, status, res);
    }

    private static void reply(Channel channel, String service, short status, TResponse res) {
        if (res.getContent() == null) res.setContent(new HashMap<String, Object>());
        new PopcornMessagePushDelegator().push(channel, service, status, res);
    }
}
