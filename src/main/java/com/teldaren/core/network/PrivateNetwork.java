package com.teldaren.core.network;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.teldaren.core.eums.client.PopcornClient;
import com.teldaren.core.eums.client.context.PopcornClientContext;
import com.teldaren.core.eums.client.handler.PopcornClientAsyncMessageInitializer;
import com.teldaren.core.eums.client.handler.reponse.PopcornAsyncResponseListener;
import com.teldaren.core.eums.common.message.PopcornMessageFactory;
import com.teldaren.core.eums.common.message.TMessage;
import com.teldaren.core.eums.exception.PException;
import com.teldaren.core.gcm.GcmManager;
import com.teldaren.core.utils.JavaUtils;
import com.teldaren.core.utils.Utils;

import io.netty.channel.ChannelHandlerContext;

import java.io.IOException;
import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

/**
 * Network 관리 Singleton 클래스
 */
public class PrivateNetwork {
	/**
	 * 로그 출력 여부
	 */
	private static final boolean CLASS_DEBUG = true; // true면 Log가 출력됨.
	private static final String TAG = "PrivateNetwork";
	private static Map<String, Integer> messageCodes = new HashMap<String, Integer>();
	/**
	 * 10 MiB, that is 10485760 bytes.
	 */
	public static final int MAX_FRAME_SIZE = 1024 * 1024 * 10;
	static {
		// Keys must match the uppercased service names of incoming messages. Values must equal the
		// int constants below, which serve as switch labels.
		messageCodes.put("EMPSRPID", 1); // Request teldaRen ID
		messageCodes.put("EMPSKIVE", 2); // Keep(Health) Alive Check
		messageCodes.put("EMPSACND", 3); // Assign Channel
		messageCodes.put("EMPSSMTD", 4); // Send Push Message
		messageCodes.put("EMPSRMFD", 5); // Recieved Push Message Delivey
		messageCodes.put("EMPSUPPK", 6); // Update Push Key
	}
	
	public static final int EMPSRPID = 1;
	public static final int EMPSKIVE = 2;
	public static final int EMPSACND = 3;
	public static final int EMPSSMTD = 4;
	public static final int EMPSRMFD = 5;
	public static final int EMPSUPPK = 6;

	/**
	 * PrivateNetwork의 싱글톤 인스턴스
	 */
	private static PrivateNetwork network = null;
	
	private String host1 = null; // 호스트 주소 (Primary)
	private String host2 = null; // 호스트 주소 (Secondary)
	private int port = 0; // 포트 주소
	
	private PopcornClientContext networkContext_1st = null, networkContext_2nd = null;

	private PopcornClient client_1st, client_2nd, client = null;
	
	private String teldaRenId = null, serviceCode, authToken; // 서버에서 부여해 준 단말 식별자

	private final String KEEPALIVE_INFO = "KEEPALIVE_INFO"; // Preference 이름

	/**
	 * EUMS와 약속된 Keep Alive Interval
	 */
	public static final int DEFAULT_KeepAliveInterval = 1000 * 60 * 30; // 디폴트 30분
	public static final int DEFAULT_KeepAliveKeepingPeriod = 1000 * 60 * 60; // 디폴트 60분
	private int keepAliveKeepingPeriod = DEFAULT_KeepAliveKeepingPeriod; // Persistent / Non-Persistent Socket 결정 기준 (1)
	private boolean fPersistentConnection = true; // Persistent Connection인가? true -> Persistent, false -> NonPersistent
	private long connectedTime; // 연결 시작 시간
	private int keepAliveInterval = DEFAULT_KeepAliveInterval; // Persistent / Non-Persistent Socket 결정 기준 (2)
	public static final int DEFAULT_ConnectInterval = 1000 * 60 * 2; // 디폴트 2분
	private int connectInterval = DEFAULT_ConnectInterval; // 네트워크 연결 간격
	private int reconnectionTryCount = 5; // 연결 재시도 횟수 (Primary, Secondary 순으로 시도)
	static boolean isOnWaitingAssignChannel = false;
	
	/**
	 * 600000 ms, the retry delay after a failed connect in persistent mode.
	 */
	public static final int ConnectIntervalOnOutage = 1000 * 60 * 10; // 디폴트 10분
	
	private final int REQUEST_HEARTBEAT = 0x0101;
	private final int RESPONSE_CALLBACK = 0x0102;
	private final int REQUEST_CONNECT = 0x0201;
	private final int REQUEST_ASSIGN_CHANNEL = 0x0202;

	public static final int TimeOutInterval = 5 * 1000;
	/**
	 * Also the delay before channel assignment is requested again.
	 */
	public static final int LimitResponseTime = 10 * 1000; // 채널 ID 미발급 응답을 기다리는 시간 (클라이언트 기준)

	public static final int CONNECTED = 1, DISCONNECTED = 0, IN_CONNECTING_PROGRESS = 2; // 연결 상태, 미연결 상태, 연결 시도 상태
	private int networkStatus = DISCONNECTED;
    
	private Context context; // PrivateNetwork 생성자를 거쳐서 대입
	private long sequence = 0; // 응답 전달 시에만 쓰임

	private long timeToStartConnect = 0; // 연결 시도를 시작한 시간
	
	private Handler keepAliveCallback = null; // Keep-Alive 응답을 받은 후 콜백을 받는 핸들러
	private Handler connectHander = null; // connect(), assignChannel() 요청 전용 핸들러
	
	/**
	 * PrivateNetwork 클래스 생성자
	 * PopcornClient 생성, PopcornClientContext 생성
	 */
	private PrivateNetwork() {
		if (CLASS_DEBUG) {
			Log.d(TAG, "*************************************************************************");
			Log.d(TAG, "*                                 START                                 *");
			Log.d(TAG, "*************************************************************************");
		}

		context = Utils.getApplicationContext(); // make it simple to get application's context

		// prepare client context
		getHostInfo(context);
		getLicenseInfo(context);

		// Persistent 연결로 시작한다.
		fPersistentConnection = true;
		// 1st
		networkContext_1st = PopcornClientContext.valueof(host1, port)
				.setTempDir(Environment.getExternalStorageDirectory().getPath() + "/popcon/") // temp directory for uploading file
				.setMaxFrameSize(MAX_FRAME_SIZE);

		client_1st = PopcornClient.createClient(networkContext_1st)
				.setChannelHandler(new PopcornClientAsyncMessageInitializer(networkContext_1st, new responseListener()));
		// 2nd
		if (!TextUtils.isEmpty(host2)) {
			networkContext_2nd = PopcornClientContext.valueof(host2, port)
					.setTempDir(Environment.getExternalStorageDirectory().getPath() + "/popcon/") // temp directory for uploading file
					.setMaxFrameSize(MAX_FRAME_SIZE);

			client_2nd = PopcornClient.createClient(networkContext_2nd)
					.setChannelHandler(new PopcornClientAsyncMessageInitializer(networkContext_2nd, new responseListener()));
		}
		client = client_1st;
		
		// Handler Thread
		final CountDownLatch handlerReady = new CountDownLatch(1);
		Thread connectHandlerThread = new Thread(new Runnable() {
	        public void run() {
	            Looper.prepare();
				// Requests sent to connectHander are handled one at a time on this thread.
				connectHander = new Handler() {
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case REQUEST_CONNECT:
							connect();
							break;

						case REQUEST_ASSIGN_CHANNEL:
							assignChannel();
							break;

						default:
							break;
						}
					}

				};			
				handlerReady.countDown();
	            Looper.loop();
	        }
	    });
		connectHandlerThread.start();
		try {
			handlerReady.await(); // connect() below may post to connectHander
		} catch (InterruptedException e) {
		}
		
		// The first connect runs on the calling thread, not through connectHander.
		connect();
	}

	/**
	 * PrivateNetwork 클래스 인스턴스 가져오기
	 * @return PrivateNetwork의 싱글톤 인스턴스
	 */
	public static synchronized PrivateNetwork getInstance() {
		if (network == null) {
			network = new PrivateNetwork();
		}
		return network;
	}

	/**
	 * 인스턴스 생성 되돌림
	 */
	public void resetInstance() {
		if (client != null) {
			try {
				client.close();
			} catch (IOException e) {
			}
		}
		if (client_2nd != null && client_2nd != client && client_2nd.isOpen()) {
			try {
				client_2nd.close();
			} catch (IOException e) {
			}
		}
		connectHander.getLooper().quit(); // connectHander 쓰레드 종료
		// Clears the singleton so the next getInstance() builds a new instance with new clients.
		network = null;
	}

	/**
	 * 연결 시작 시간을 가져옴
	 * @return 연결 시작 시간
	 */
	public long getConnectedTime() {
		return connectedTime;
	}

	/**
	 * 연결 시작 시간 설정 (값은 반영되지 않음)
	 * @param connectedTime 연결 시작 시간
	 */
	public void setConnectedTime(long connectedTime) {
	}

	/**
	 * Persistent 연결 여부를 판단하는 변수 (False면 Non-Persistent 연결)
	 * @return (기본값은 60분, 잦은 폴링 방지) KeepAlive를 얼마동안 유지할 것인가
	 */
	public int getKeepAliveKeepingPeriod() {
		return keepAliveKeepingPeriod;
	}

	/**
	 * KeepAlive 유지 기간 설정
	 * @param keepAliveKeepingPeriod (기본값은 60분, 잦은 폴링 방지) KeepAlive를 얼마동안 유지할 것인가
	 */
	public void setKeepAliveKeepingPeriod(int keepAliveKeepingPeriod) {
		this.keepAliveKeepingPeriod = keepAliveKeepingPeriod;
	}

	/**
	 * (기본값은 30분, 서버모드) KeepAlive를 관리하는 기준 반환
	 * @return KeepAlive 간격 (기본값 30분)
	 */
	public int getKeepAliveInterval() {
		return keepAliveInterval;
	}

	/**
	 * KeepAlive 간격 설정
	 * @param keepAliveInterval (기본값은 30분, 서버모드) KeepAlive를 관리하는 기준
	 */
	public void setKeepAliveInterval(int keepAliveInterval) {
		this.keepAliveInterval = keepAliveInterval;
	}

	/**
	 * (기본값은 2분, 간헐적 연결 모드) connect 메서드를 사용하여 서버에 연결 시 Retry 되는 기준
	 * @return (기본값은 2분, 간헐적 연결 모드) connect 메서드를 사용하여 서버에 연결 시 Retry 되는 기준
	 */
	public int getConnectInterval() {
		return connectInterval;
	}

	/**
	 * 연결 Retry 간격 설정
	 * @param connectInterval 
	 */
	public void setConnectInterval(int connectInterval) {
		this.connectInterval = connectInterval;
	}

	/**
	 * 현재 네트워크 Util 클래스가 갖고 있는 연결 상태를 나타냄 (CONNECTED, DISCONNECTED, IN_CONNECTING_PROGRESS 중 한가지)
	 * @return 현재 네트워크 Util 클래스가 갖고 있는 연결 상태를 나타냄 (CONNECTED, DISCONNECTED, IN_CONNECTING_PROGRESS 중 한가지)
	 */
	public int getNetworkStatus() {
		return networkStatus;
	}

	/**
	 * 현재 네트워크 Util 클래스가 갖고 있는 연결 상태를 나타냄 (CONNECTED, DISCONNECTED, IN_CONNECTING_PROGRESS 중 한가지)
	 * @param networkStatus 현재 연결 상태
	 */
	public void setNetworkStatus(int networkStatus) {
		this.networkStatus = networkStatus;
	}

	public boolean isfPersistentConnection() {
		return fPersistentConnection;
	}

	public void setfPersistentConnection(boolean fPersistentConnection) {
		this.fPersistentConnection = fPersistentConnection;
	}

	private void getHostInfo(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);

			Bundle bundle = ai.metaData;
			if (bundle != null) {
				host1 = bundle.getString("eums.ip");
				// A single "eums.ip" takes precedence. The primary and secondary keys are read
				// only when it is absent, so host2 stays null in single-host mode. port is 0 when
				// its key is missing.
				if (host1 == null) {
					host1 = bundle.getString("eums.ip.primary");
					host2 = bundle.getString("eums.ip.secondary");
				}
				port = bundle.getInt("eums.port");
			}
		} catch (PackageManager.NameNotFoundException e) {
			// eat the exception
			JavaUtils.eat(e);
		}
	}
	
	private void getLicenseInfo(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);

			Bundle bundle = ai.metaData;
			if (bundle != null) {
				serviceCode = bundle.getString("eums.code");
				authToken = bundle.getString("eums.authToken");
			}
		} catch (PackageManager.NameNotFoundException e) {
			// eat the exception
			JavaUtils.eat(e);
		}
	}

	/**
	 * Push Notification Server 에 접속한다.
	 * 1. 소켓채널을 생성한다.
	 * 2. 저장되어 있는 정보를 가져온다.
	 * 3. eums로 부터 갖고 있는 teldaRenId로 채널을 할당할 것을 요청한다.
	 * 4. 할당된 채널의 정보를 서버로 전송한다.
	 * 5. 접속시 HeartBeat 이벤트 발생 예약을 한다.
	 * 6. 앱을 위한 Push 채널 생성
	 * 7. BOOT_COMPLETED 수신 설정
	 */
	public boolean connect() {

		if (!Utils.isNetworkAvailable(context)) {
			networkStatus = DISCONNECTED;
			if (CLASS_DEBUG) {
				Log.d(TAG, "*     IGNORE: Network is not available");
			}
			return false;
		}

		if (networkStatus == IN_CONNECTING_PROGRESS) { // 연결 시도 중, 연결 여부 판단
			// A connect attempt older than LimitResponseTime (10 s) is treated as stale and reset,
			// so an attempt that never finished does not block later calls.
			if (System.currentTimeMillis() - timeToStartConnect > LimitResponseTime) {
				networkStatus = DISCONNECTED;
			} else {
				if (CLASS_DEBUG) {
					Log.d(TAG, "*     IGNORE: In connecting progress");
				}
				return false;
			}
		}

		if (CLASS_DEBUG) {
			Log.d(TAG, ".");
			Log.d(TAG, "******************************   CONNECT   ******************************");
			Log.d(TAG, "*");
			Log.d(TAG, "*     NETWORK: CONNECT (START): " + Utils.getCaller().toString());
		}

		loadKeepAliveInfo(context);
		
		if (!establishConnection(context)) {
			if (fPersistentConnection) { // 네트워크가 단절된 상태.
				// override=false, so this outage retry does not replace an existing heartbeat
				// alarm. Only persistent mode schedules it.
				setHeartbeatAlarm(context, ConnectIntervalOnOutage, false);
				if (CLASS_DEBUG) {
					Log.d(TAG, "*     NETWORK: Connect (RETRY on outage in):" + String.valueOf(ConnectIntervalOnOutage));
				}
			}
			return false;
		}
		
		// Reached as CONNECTED only when isOnline() got a keep-alive reply. A newly opened channel
		// goes on to request an ID or a channel.
		if (networkStatus == CONNECTED) { // 이미 정상 연결 상태
			if (CLASS_DEBUG) {
				Log.d(TAG, "*     IGNORE: Connect (END) Status=" + client.isActive());
			}
			return true;
		} else {
			// teldaRen Id를 갖고 있지 않은 첫 연결 or 강제로 초기화 된 상태
			if (teldaRenId == null || TextUtils.isEmpty(teldaRenId)) {
				requestTeldarenId(context);
				// The ID reply arrives asynchronously, so this stores the teldaRenId held before
				// the reply. The EMPSACND handler stores it again after assignment.
				storeKeepAliveInfo(context);
			} else {
				assignChannel();
			}

			if (CLASS_DEBUG) {
				Log.d(TAG, "*     NETWORK: Connect (END)");
			}

			return true; // 연결되었음을 확인
		}
	}

	/**
	 * 서버와 소켓채널 연결한다.
	 * @return 서버와 연결되었는지 여부
	 */
	private boolean establishConnection(Context context) {
		if (CLASS_DEBUG) {
			Log.d(TAG, "*     NETWORK: Establish connection (START)");
		}
		// If it is already connected, mean return true
		if (!isOnline(3000)) { // 최대 3초 동안 응답을 기다림.
			// 1st Try
			int divider = 1;
			networkStatus = IN_CONNECTING_PROGRESS;
			timeToStartConnect = System.currentTimeMillis();

			// At most reconnectionTryCount rounds. Each round tries the primary and then, if it
			// exists, the secondary host, waiting up to TimeOutInterval for each. Only persistent
			// mode sleeps between rounds; non-persistent mode retries at once.
			for (int i = 0; i < reconnectionTryCount; i++) { // 맨처음 Context 설정(IP:port)으로 전송
				try {
					// If connect throws, client keeps its previous value, so the isActive() checks
					// below look at whichever client was last assigned.
					client = client_1st.connect(TimeOutInterval);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!client.isActive() && client_2nd != null) { // 실패 (TimeOutInterval 동안만큼 기다린다... )
					// 2nd Try
					try {
						client = client_2nd.connect(TimeOutInterval);
					} catch (Exception e) {
						e.printStackTrace();
						Throwable cause = e.getCause();
						if (cause instanceof ConnectException) {
							// On ConnectException from the secondary host the next sleep shrinks
							// to about (i + 1) seconds. With connectInterval 120000, i = 0 gives
							// divider 120 and a 1000 ms sleep, and i = 1 gives divider 60 and a
							// 2000 ms sleep. Other failures keep divider 1 and sleep the full
							// connectInterval.
							divider = Math.max(1, connectInterval / ((i + 1) * 1000));
						}
					}
				} 
				
				if (!client.isActive() && fPersistentConnection) { // 1,2 ip 모두 실패.. try again
					if (CLASS_DEBUG) {Log.d(TAG, "*     NETWORK: Next try to connect in " + connectInterval/(divider));}
					connectedTime = 0;
					SystemClock.sleep(connectInterval/(divider)); 
					divider = 1;
				} else if (client.isActive()) { // 성공
					connectedTime = System.currentTimeMillis();
					setHeartbeatAlarm(context);
					break;
				}
			}
			if (CLASS_DEBUG) {
				String conAddr = client.isActive() ? client.getChannel().remoteAddress().toString() : "closed";			
				Log.d(TAG, "*     NETWORK: Establish connection (END): Addr = " + conAddr);
			}
			return client.isActive();
		}
		
		return true;
	}

	/**
	 * 서버에 teldaRen ID 요청
	 */
	public void requestTeldarenId(Context context) {
		TMessage message = PopcornMessageFactory.valueOf("EMPSRPID");
		message.setReqContentValue("serviceCode", serviceCode);
		message.setReqContentValue("authToken", authToken);
		message.setReqContentValue("deviceUUID", getDeviceUuid(context)); // deviceUUID 항목 값 설정
		message.setReqContentValue("deviceType", "A"); // "A" (Android)
		client.sendRequest(message);
	}

	/**
	 * 단말 식별자 조회
	 */
	private String getDeviceUuid(Context context) {
		return Utils.getDeviceId(context);
	}

	/**
	 * 서버에 teldaRen ID에 Channel ID 할당 요청
	 */
	public void assignChannel() {
		if (CLASS_DEBUG) {
			Log.d(TAG, "*     NETWORK: Assign channel");
		}
		TMessage message = PopcornMessageFactory.valueOf("EMPSACND");
		message.setReqContentValue("serviceCode", serviceCode);
		message.setReqContentValue("teldaRenId", teldaRenId);
		client.sendRequest(message);

		// 10초 안에 응답이 안오면 채널 할당을 다시 요청한다.
		if (!isOnWaitingAssignChannel) {
			isOnWaitingAssignChannel = true; // 지금 기다린다~ 대기.

			connectHander.postDelayed(new Runnable() {  
				public void run() {
					isOnWaitingAssignChannel = false; // 대기 상태 종료
					if ((networkStatus != CONNECTED) && fPersistentConnection) {
						if (CLASS_DEBUG) {
							Log.d(TAG, "*     NETWORK: Retry Assign Channel");
						}
						Message msg = new Message();
						msg.what = REQUEST_ASSIGN_CHANNEL;
						connectHander.sendMessage(msg);
					}
				}  
			}, LimitResponseTime);  					
		}
	}

	/**
	 * GCM등록을 시도한다.
	 */
	public void sendGcmId() {
		if (CLASS_DEBUG) {
			Log.d(TAG, "*     NETWORK: Register GCM");
		}
		// GCM 등록 아이디 체크를 시도한다.
		String gcmId = Utils.getRegistrationId(context); 
		if (TextUtils.isEmpty(gcmId)) {
			gcmId = GcmManager.getinstance().registerGCM();
		}
		
		// 등록되었으면 해당 아이디를 서버로 전송한다.
		if (TextUtils.isEmpty(gcmId)) { // GCM 등록이 실패하면 
			fPersistentConnection = true; // Persistent 연결 상태로 전환한다.
		} else {
			// 토큰 업데이트 - EMPSUPPK
			TMessage message = PopcornMessageFactory.valueOf("EMPSUPPK");
			message.setReqContentValue("publicPushKey", gcmId);
			client.sendRequest(message);
		}
	}

	/**
	 * keepAliveInterval 후에 Keep Alive 알람을 예약한다.
	 */
	public void setHeartbeatAlarm(Context context) {
		setHeartbeatAlarm(context, keepAliveInterval, true);
	}
	
	public void setHeartbeatAlarm(Context context, int interval, boolean override) {
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent(context, KeepAliveAlarmReceiver.class);
		// A unique action makes this Intent differ from the regular heartbeat's, so this alarm is
		// added alongside it. With override the same PendingIntent is reused, and AlarmManager.set
		// replaces the pending alarm.
		if (!override) {
			alarmIntent.setAction(String.valueOf(System.currentTimeMillis()));
		}
		
		PendingIntent pendingAlarmIntent = PendingIntent
				.getBroadcast(context, REQUEST_HEARTBEAT, alarmIntent, 0); // 알람 메시지를 받았을때 KeepAliveAlarmReceiver 클래스를 실행하도록 정의한다.

		long hearbeatAfterMillis = System.currentTimeMillis() + interval;

		// 다음 Keep Alive 시간을 hh:mm:ss.SSS 형태로 출력 --> 목적: 오동작 파악
		Date d = new Date(hearbeatAfterMillis);
		// "hh" is a 12-hour clock with no AM/PM marker, so logged times do not tell morning from
		// afternoon.
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss.SSS");
		String ls_hearbeatTime = sdf.format(d).toString();
		if (CLASS_DEBUG) {
			Log.d(TAG, "*     NETWORK: Next KeepAlive: " + ls_hearbeatTime + " (override=" + override + ")");		
		}
		
		/*
		 * RTC: 실제 시간을 기준으로 함. 단말기가 슬립모드이면 깨우지 않는다.
		 */
		alarmMgr.set(AlarmManager.RTC, hearbeatAfterMillis, pendingAlarmIntent);

		ComponentName receiver = new ComponentName(context, KeepAliveBootReceiver.class);
		PackageManager pm = context.getPackageManager();

		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}

	/**
	 * Persistent/Non-Persistent 상관 없이 EUMS와 약속된 Keep Alive를 서버에 보낸다.
	 */
	public void sendKeepAliveMessage() {
		// 현재 시간을 hh:mm:ss.SSS 형태로 출력 (목적: 오동작 파악)
		Date d = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss.SSS");
		String ls_time = sdf.format(d).toString();

		if (CLASS_DEBUG) {
			Log.d(TAG, "*     NETWORK: Send Keep Alive (Persistent = " + fPersistentConnection + ": " + ls_time + ")");
		}
		
		if (fPersistentConnection) {
			if (!isOnline(TimeOutInterval)) { // 연결 끊김
				connect();
			}
		} else { // Non-Persistent
			// Non-persistent mode sends EMPSKIVE without waiting for a reply. A closed channel is
			// connected again instead.
			if (!client.isActive()) { // 연결이 끊어진 상태이다.
				Message msg = new Message();
				msg.what = REQUEST_CONNECT;
				connectHander.sendMessage(msg);
				return;
			}
			
			// Message 전달
			TMessage message = PopcornMessageFactory.valueOf("EMPSKIVE");
			client.sendRequest(message);
		}
	}

	/**
	 * Persistent 연결 형태에서 Connectivity 체크용
	 * @param timeToWaitInMills 응답 대기 시간
	 */
	public synchronized boolean isOnline(int timeToWaitInMills) {
		// Without a CONNECTED status and an active channel no probe is sent, and the result is
		// false right away.
		if (networkStatus != CONNECTED || !client.isActive()) {
			if (CLASS_DEBUG) {
				Log.d(TAG, "*     NETWORK: Is Online? (FALSE): " + Utils.getCaller().toString());
			}
			return false;
		}
		
		if (CLASS_DEBUG) {
			Log.d(TAG, "*     NETWORK: Is Online? (START): " + Utils.getCaller().toString());			
		}

		// 락을 건다.
		final Semaphore waitForSeconds = new Semaphore(0);
		
		// 메시지로 실행이 끝났음을 표시
		fAlreadyChecked = false;
		
		// 응답 및 타임아웃 처리를 위한 쓰레드
		HandlerThread handlerThread = new HandlerThread("isOnline");
		handlerThread.start();

		// The reply handler and the timeout runnable share one looper thread. Their checks of
		// fAlreadyChecked therefore run one after the other, and the semaphore is released exactly
		// once.
		keepAliveCallback = new Handler(handlerThread.getLooper()) {
			public void handleMessage(Message msg) {
				if (fAlreadyChecked == false) { // 처리가 안되고 있으면
					waitForSeconds.release(); // 응답 받음!
					fAlreadyChecked = true;
					networkStatus = CONNECTED;
				} 
			}
		};

		// 응답을 무한대로 기다리지 않는다.
		Handler handler = new Handler(handlerThread.getLooper());
		handler.postDelayed(new Runnable() { // timeToWaitInMills 안에 응답이 없으면 끊어진 것으로 본다.
			public void run() {
				if (fAlreadyChecked == false) { // 처리가 안되고 있으면
					waitForSeconds.release(); // release() 안하면 무한대로 대기
					fAlreadyChecked = true;
					networkStatus = DISCONNECTED; // 응답이 시간값 내에 없으면 접속이 끊어진 것.
				}
			}
		}, timeToWaitInMills);
		
		// Keep Alive 요청 전송
		TMessage message = PopcornMessageFactory.valueOf("EMPSKIVE");
		client.sendRequest(message);
		
		try {
			waitForSeconds.acquire(); // 응답 또는 타임아웃으로 release() 될 때까지 대기
		} catch (InterruptedException e) {
			e.printStackTrace();
		};

		// 쓰레드 제거
		handlerThread.quit();
		
		if (CLASS_DEBUG) {
			String sStatus = networkStatus == CONNECTED ? "Online" : "Offline";
			Log.d(TAG, "*     NETWORK: Is Online? (END): Status=" + sStatus);
		}
		return networkStatus == CONNECTED;
	}
	boolean fAlreadyChecked = false;
	  
	private void storeKeepAliveInfo(Context context) {
		// Save current session info
		SharedPreferences prefs = context.getSharedPreferences(KEEPALIVE_INFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("teldaRenId", teldaRenId);
		editor.putInt("keepAliveKeepingPeriod", keepAliveKeepingPeriod);
		editor.putInt("keepAliveInterval", keepAliveInterval);
		editor.putInt("connectInterval", connectInterval);
		editor.commit();
	}

	private void loadKeepAliveInfo(Context context) {
		// Load saved session info
		SharedPreferences prefs = context.getSharedPreferences(KEEPALIVE_INFO,
				Context.MODE_PRIVATE);

		teldaRenId = prefs.getString("teldaRenId", "");
		keepAliveKeepingPeriod = prefs.getInt("keepAliveKeepingPeriod",
				keepAliveKeepingPeriod);
		keepAliveInterval = prefs.getInt("keepAliveInterval", keepAliveInterval);
		connectInterval = prefs.getInt("connectInterval", connectInterval);
	}
	
	public static void sendPushIntentToApp(Context context, Intent intent, String action) {
		// Clearing the component and setting the package limits the broadcast to receivers in this
		// app, matched by action.
		intent.setComponent(null); // activity 생성을 피하기 위해
		intent.setPackage(context.getPackageName());
		intent.setAction(action);

		context.sendBroadcast(intent);
		
		if (CLASS_DEBUG) {
			Log.d(TAG, "*     Action: " + action + ",   Data: " + intent.getStringExtra("data"));
		}
	}
	
	/**
	 * Server 메시지 이벤트 수신기
	 */
	private class responseListener extends PopcornAsyncResponseListener {
		TMessage message;
		Exception e;

		@Override
		public void onChannelError(Throwable cause) {
			if (CLASS_DEBUG) {
				Log.d(TAG, "*     ERROR: onChannelError - " + cause.toString());
			}
			networkStatus = DISCONNECTED;
		}

		@Override
		public void onChannelInActive(ChannelHandlerContext ctx) {
			if (CLASS_DEBUG) {
				Log.d(TAG, "*     ERROR: onChannelInActive (Open == " + client.isActive() + ")");
			}
			// Listeners of both clients share this state. An inactive event while the current
			// client is still active is ignored, so it triggers no reconnect.
			if (client.isActive()) {
				if (CLASS_DEBUG) {
					Log.d(TAG, "*     IGNORE: onChannelInActive - " + ctx.toString());
				}
			} else {
				networkStatus = DISCONNECTED;

				if (fPersistentConnection) {
					// 재연결 요청
					Message msg = new Message();
					msg.what = REQUEST_CONNECT;
					// The reconnect is queued to connectHander rather than run inside this
					// callback.
					connectHander.sendMessage(msg);					
				}
			}
		}

		@Override
		public void onChannelError(PException exception) {
			if (CLASS_DEBUG) {
				Log.d(TAG, "*     ERROR: onChannelError - " + exception.toString());
			}
			this.e = exception;
			e.printStackTrace();
		}

		@Override
		public TMessage getMessage() {
			return null;
		}

		@Override
		public Exception getException() {
			return null;
		}

		@Override
		public void handleMessage(TMessage message) {
			this.message = message;

			Integer method = messageCodes.get(message.getService()
					.toUpperCase());

			if (method != null) {
				switch (method) {
				case EMPSRPID:
					teldaRenId = (String) message.getResContentValue("teldaRenId");
					if (TextUtils.isEmpty(teldaRenId)) {
						if (CLASS_DEBUG) {
							Log.d(TAG, "*     NETWORK: teldaRen ID is empty.");
						}
						fPersistentConnection = false;
					} else {
						assignChannel();						
					}
					break;

				case EMPSKIVE:
					if (keepAliveCallback != null) {
						Message msg = new Message();
						msg.what = RESPONSE_CALLBACK;
						// Wakes a waiting isOnline(). Without this the probe always ends by
						// timeout and marks the network DISCONNECTED.
						keepAliveCallback.sendMessage(msg);
					}

					if (message.getPlatformStatus() != 0) {
						Log.d(TAG, "Unexpected Error Condition!!!");
					}
					break;

				case EMPSACND:
					// The server sends values in seconds and they are kept in milliseconds, so
					// 1800 becomes 1800000 ms (30 minutes). A zero keepAliveKeepingPeriod is
					// accepted and later selects persistent mode. A zero keepAliveInterval or
					// connectInterval is ignored and the previous value is kept.
					if (message.getResContentValue("keepAliveKeepingPeriod") != null) {
						keepAliveKeepingPeriod = (Integer) message
								.getResContentValue("keepAliveKeepingPeriod");
						keepAliveKeepingPeriod = keepAliveKeepingPeriod * 1000;
					}
					if ((message.getResContentValue("keepAliveInterval") != null) && ((Integer) message
						.getResContentValue("keepAliveInterval")) != 0) {
						keepAliveInterval = (Integer) message
								.getResContentValue("keepAliveInterval");
						keepAliveInterval = keepAliveInterval * 1000;
					}
					if ((message.getResContentValue("connectInterval") != null) && ((Integer) message
							.getResContentValue("connectInterval")) != 0) {
						connectInterval = (Integer) message
								.getResContentValue("connectInterval");
						connectInterval = connectInterval * 1000;
					}
					
					// Store E-Popcon Id, Keep Alive Info.
					storeKeepAliveInfo(context);
					
					// 연결이 되었으면 Heartbeat 이벤트를 생성한다.
					setHeartbeatAlarm(context);
					
					// GCM 등록 아이디를 서버에 전송한다.
					sendGcmId();
					
					// Status becomes CONNECTED only after channel assignment. A fresh connection
					// stays IN_CONNECTING_PROGRESS until this reply arrives.
					networkStatus = CONNECTED;
					
					if (CLASS_DEBUG) {
						Log.d(TAG, "*     NETWORK: keepAliveKeepingPeriod: " + keepAliveKeepingPeriod);
						Log.d(TAG, "*     NETWORK: keepAliveInterval: " + keepAliveInterval);
						Log.d(TAG, "*     NETWORK: connectInterval: " + connectInterval);
					}
					break;

				case EMPSSMTD:
					@SuppressWarnings("unused")
					boolean continueAfter = (Boolean) message
							.getResContentValue("continue"); // 현재로서는 사용하지 않음.
					@SuppressWarnings("unused")
					Long receivedMessageId = 0L;
					Long uMessageId;
					String broadcastAction;
					String applicationPackageName;
					String jsonData;
					
					List<Map> pushList = (List<Map>) message
							.getResContentValue("pushList");
					List<Map> resList = new ArrayList<Map>();
					// Every push is acknowledged with status 0 in one EMPSRMFD reply per batch.
					// Its data is broadcast only to this app's package.
					for (Map pushMessage : pushList) {
						Map<String, Object> response = new HashMap<String, Object>();
						uMessageId = (Long) pushMessage.get("uMessageId");
						applicationPackageName = (String) pushMessage
								.get("applicationPackageName"); // 서버에서 전달되어진 패키지 이름 (예) com.my.package.name
						broadcastAction = (String) pushMessage
								.get("broadcastAction");
						jsonData = (String) pushMessage.get("data"); // JSON 포멧으로 데이터를 보냄. e.g. {"name": "value", "name2" : "value2", "body" : "설명"}
						response.put("uMessageId", uMessageId);
						response.put("status", 0);
						resList.add(response);

						// 앱 자신의 패키지로 브로드캐스팅 한다.
						Intent intent = new Intent();
						intent.putExtra("data", jsonData);
						sendPushIntentToApp(context, intent, "com.teldaren.core.PUSH_RECEIVED");
					}
					
					TMessage respMessage = PopcornMessageFactory
							.valueOf("EMPSRMFD");
					respMessage.setReqContentValue("resList", resList);
					// The sequence grows by one per reply and is sent as a string.
					respMessage.setReqContentValue("seq", String.valueOf(sequence++));
					client.sendRequest(respMessage);
					break;

				case EMPSRMFD:
					try {
						String rBody = (String)message.getResContentValue("seq");
						Integer.valueOf(Integer.parseInt(rBody));
					} catch (Exception e) { // DataFormatException 등 여러가지 예외 발생 가능...
						e.printStackTrace();
					}
					break;
					
				case EMPSUPPK:
					// 서버로부터 즉, GCM 등록아이디 수신 확인 후 연결에 성공되었음을 알린다.
					short resultCode = message.getPlatformStatus();
					if (resultCode == 0) {
						Intent intent = new Intent();
						intent.putExtra("data", teldaRenId);

						PrivateNetwork.sendPushIntentToApp(context, intent,
								"com.teldaren.core.PUSH_CONNECTED");

						// Persistent mode is kept only when keepAliveKeepingPeriod is 0. Any other
						// value switches to non-persistent mode.
						fPersistentConnection = keepAliveKeepingPeriod == 0;
						if (CLASS_DEBUG) {
							Log.d(TAG, "*     NETWORK: GCM Registered (Persistent=" + fPersistentConnection + ") - " + keepAliveKeepingPeriod);							
							Log.d(TAG, "*");
							Log.d(TAG, "******************************  CONNECTED  ******************************");
							Log.d(TAG, ".");
						}
					} else {
						Log.d(TAG, "Failed to register GCM registration id to server.");
					}
					break;
					
				default:
					break;
				}
			}
		}
	}

	public void disconnect() {
		if (client == null) {
			return;
		}
		
		if (CLASS_DEBUG) {
			// 현재 시간을 hh:mm:ss.SSS 형태로 출력 (목적: 오동작 파악)
			Date d = new Date(System.currentTimeMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss.SSS");
			String ls_time = sdf.format(d).toString();
	
			Log.d(TAG, "*     NETWORK: DISCONNECT: " + ls_time);
		}

		try {
			networkStatus = DISCONNECTED;
			client.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getRemoteAddress() {
		// Returns "" when there is no client or no channel.
		String remoteAddr = (client == null || client.getChannel() == null) ? "" : client.getChannel().remoteAddress().toString();
		return remoteAddr;
	}

}
