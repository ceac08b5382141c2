/*
 * Keeps a shared client that chooses a ust server, starts the native client on it through
 * NewAllStreamParser, and forwards requests through a PostClient1. setupHost must run first,
 * because it stores the host, client id, flag and version that the post client and the cache check
 * rely on. getCurrentBestServer reuses the server cached under "loginInfo_chanClient" if it was
 * saved today for the same host and a background probe reaches it. Otherwise authUstServer fetches
 * a new server on a fresh thread, caches it and starts the client. The caller's Handler gets
 * SERVER_RESPONSE_SUCCEED with the ResponseServer1, or SERVER_CONNECT_FAILED.
 */
package com.Player.web.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.Player.Source.LogOut;
import com.Player.web.response.ResponseServer1;
import com.stream.NewAllStreamParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChainClient {
	public static final int CLIENT_MESSAGE_GET_SERVER=41001;
	public final static int SERVER_RESPONSE_SUCCEED=200;
	public final static int SERVER_CONNECT_FAILED=-101;
	public static final String WebSdkApi_Error = "WebSdkApi_Error";
	
	
	static ChainClient instance;

	/**
	 * Built by InitePostClient and reset to null by setupHost when the host changes; sendRequst
	 * refuses to send while it is null.
	 */
	public PostClient1 postClient;
	public int aLangId;
	public String aClientVer = "";
	public String aClientTime = "";
	public String userName = "";
	public String aClientId = "";
	public String aHost;
	public int aPort;
	public String aCustomFlag = "";
	public int aClientType = 3;

	private Context context;
	public ResponseServer1 responseServer1;

	NewAllStreamParser Newstreamparser = null;


	private String localFilePath = "";

	/**
	 * Runs the reachability probes for cached servers one at a time, in the order they were
	 * submitted.
	 */
	ExecutorService singleThreadExecutor  = Executors.newSingleThreadExecutor();
	public String ustServerAddress = "";
    public int ustServerPort = 8300;

	public ChainClient() {
		Newstreamparser = new NewAllStreamParser();
	}

	/**
	 * Creates the shared instance on the first call, then keeps returning it.
	 */
	public static ChainClient getInstance() {
		if (instance == null) {
			instance = new ChainClient();
		}
		return instance;
	}

	public void setupHost(Context context, final String host, final int port, final String clientId, int aLangId, String CustomFlag, String aClientVer, String aClientTime) {
		setContext(context);
		// Another host needs a post client of its own.
		if (!TextUtils.equals(host, aHost)) postClient = null;
		this.aHost = host;
		this.aPort = port;
		this.aClientId = clientId;
		this.aLangId = aLangId;
		this.aCustomFlag = CustomFlag;
		this.aClientVer = aClientVer;
		this.aClientTime = aClientTime;
	}

	public void setContext(Context context) {
		this.context = context;
		// The path is built from the package name, so context must not be null.
		localFilePath = "//data//data//" + context.getPackageName() + "//localFile.data";
	}

	public void getCurrentBestServer(Context con,Handler handler){
		getCurrentBestServer(con,"",handler);
	}

	public void getCurrentBestServer(Context con, String userName, final Handler handler) {
		// Reads the server last saved by setCurrentBestServer; if it is null, the call goes
		// straight to a fresh fetch.
		ResponseServer1 responseServer = SharedPrefsUtil.getLoginInfo1(con,"loginInfo_chanClient");
		if(responseServer == null){
			authUstServer(con, handler);
		}else {
			int month = 0;
			int day = 0;
			// Today's MM-dd, for example "03-05", splits into month 3 and day 5, which are
			// compared with the values stamped when the server was saved.
			SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
			String []dateStr = formatter.format(new Date(System.currentTimeMillis())).split("-");
			if(dateStr!= null && dateStr.length == 2){
				month = Integer.parseInt(dateStr[0]);
				day = Integer.parseInt(dateStr[1]);
			}
			// 缓存的服务器只在当天且主机相同时使用
			if(month != responseServer.month || day != responseServer.day || TextUtils.isEmpty(this.aHost) || !this.aHost.equals(responseServer.host)){
				LogOut.i("getCurrentBestServer","读取到"+responseServer.month+"-"+responseServer.day+",保存记录超过一天，重新获取ust服务器");
				authUstServer(con, handler);
				return;
			}
			// The probe reports through a Handler created here, so handleMessage runs on the
			// looper of the calling thread, which must have one.
			singleThreadExecutor.execute(new HostConnectableRunable(responseServer.b.ust_ip, responseServer.b.ust_port, new Handler(){
				@Override
				public void handleMessage(Message msg) {
					// A what of 1 counts as reachable, so the cached server is adopted and the
					// client started; any other value falls back to a fresh fetch.
					if(msg.what == 1){
						LogOut.i("getCurrentBestServer","读取到"+responseServer.month+"-"+responseServer.day+"号保存记录："+responseServer.b.ust_ip);
						ustServerAddress = responseServer.b.ust_ip;
						ustServerPort = responseServer.b.ust_port;
						responseServer1 = responseServer;
						InitePostClient(responseServer);
						// On this path any non-zero handle counts as started, while authUstServer
						// accepts only a positive one.
						int client_handle = CLTStartClient(responseServer);
						if (client_handle != 0) {
							handler.sendMessage(Message.obtain(handler,SERVER_RESPONSE_SUCCEED,responseServer));
						} else {
							handler.sendEmptyMessage(SERVER_CONNECT_FAILED);
							LogOut.e(WebSdkApi_Error, "启动客户端失败");
						}
					}else {
						LogOut.e("getCurrentBestServer","读取到保存记录："+(responseServer.b.ust_ip + ",该服务器无法连接，正在重新获取ust服务器"));
						authUstServer(con,handler);
					}
					super.handleMessage(msg);
				}
			}));

		}
	}

	/**
	 * 更新ust服务器
	 * @param con
	 * @param handler
	 */
	private void authUstServer(final Context con, final Handler handler){

		// With null passed, a post client that does not exist yet is built on aHost.
		InitePostClient(null);
		new Thread(){
			@Override
			public void run() {
				// If the post client reports no connection, the handler gets SERVER_CONNECT_FAILED
				// and nothing is cached or started.
				if (postClient.isServerConnected()) {
					ResponseServer1 responseServer = postClient.responseServer;
					if(responseServer != null &&responseServer.b != null) {
						ustServerAddress = responseServer.b.ust_ip;
						ustServerPort = responseServer.b.ust_port;
						responseServer1 = responseServer;
						// Saving the server with today's date and host lets a later call on the
						// same day and host reuse it.
						setCurrentBestServer(con, responseServer);
						int client_handle = CLTStartClient(responseServer);
						LogOut.i("getCurrentBestServer","获取到新的认证服务器："+responseServer.b.ust_ip + ",启动客户端："+client_handle);
						if (client_handle > 0)
							handler.sendMessage(Message.obtain(handler, SERVER_RESPONSE_SUCCEED, responseServer));
						else
							handler.sendEmptyMessage(SERVER_CONNECT_FAILED);
					}else{
						// When the fetch yields no server, the cached entry is used whatever date
						// or host it was saved with.
						ResponseServer1 cacheresponseServer = SharedPrefsUtil.getLoginInfo1(con,"loginInfo_chanClient");
						if(cacheresponseServer != null &&cacheresponseServer.b != null) {
							ustServerAddress = cacheresponseServer.b.ust_ip;
							ustServerPort = cacheresponseServer.b.ust_port;
							responseServer1 = cacheresponseServer;
							if (CLTStartClient(cacheresponseServer) > 0)
								handler.sendMessage(Message.obtain(handler, SERVER_RESPONSE_SUCCEED, cacheresponseServer));
							else
								handler.sendEmptyMessage(SERVER_CONNECT_FAILED);

						}else{
							// As a last resort, the client is started on a fixed address and port
							// 8300, yet the handler is still told SERVER_CONNECT_FAILED.
							ustServerAddress = "8.8.8.8";
							ustServerPort = 8300;
							LogOut.e("getCurrentBestServer","获取到新的ust服务器失败,启动局域网连接，外网不可访问！！！");
							CLTStartClient("8.8.8.8", 8300);
							handler.sendEmptyMessage(SERVER_CONNECT_FAILED);//连接服务器失败
						}
					}

				}else{
					handler.sendMessage(Message.obtain(handler,SERVER_CONNECT_FAILED,null));
				}
				super.run();
			}
		}.start();
	}


	public int CLTStartClient(ResponseServer1 responseServer) {
		if(Newstreamparser == null)
			Newstreamparser = new NewAllStreamParser();
		// Returns -1 without calling the parser when there is no ust address; otherwise it returns
		// the parser's handle.
		if(responseServer.b == null || TextUtils.isEmpty(responseServer.b.ust_ip))
			return -1;
		return Newstreamparser.RTS_CreateClient(responseServer.b.ust_ip, responseServer.b.ust_port);
	}
	public int CLTStartClient(String server_ip, int server_port) {
		if(Newstreamparser == null)
			Newstreamparser = new NewAllStreamParser();
		return Newstreamparser.RTS_CreateClient(server_ip, server_port);
	}

	public int CLTStopClient() {
		if(Newstreamparser != null)
			return Newstreamparser.RTS_DestroyClient();
		return -1;
	}

	public String CLTLogData(int timeOut) {
		if(Newstreamparser == null)
			return "";
		return Newstreamparser.CLTGetLogData(timeOut);
	}

	/**
	 * Changes the given object by stamping aHost and today's month and day on it, so the reuse
	 * check can compare them; returns the store's result.
	 */
	public boolean setCurrentBestServer(Context con, ResponseServer1 responseServer) {
		responseServer.host = aHost;
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
		String []dateStr = formatter.format(new Date(System.currentTimeMillis())).split("-");
		if(dateStr!= null && dateStr.length == 2){
			responseServer.month = Integer.parseInt(dateStr[0]);
			responseServer.day = Integer.parseInt(dateStr[1]);
		}
		return SharedPrefsUtil.setLoginInfo1(con,"loginInfo_chanClient",responseServer);
	}

	/**
	 * Creates the post client once per host; later calls keep it, even when the cached server
	 * names another auth_ip.
	 */
	private void InitePostClient(ResponseServer1 responseServer){
		// After setupHost switches hosts this field is null again, so the next call builds a fresh
		// client here.
		if (postClient == null) {
			if (responseServer != null && responseServer.b != null && !TextUtils.isEmpty(responseServer.b.auth_ip)) {
				postClient = new PostClient1(responseServer.b.auth_ip);
				postClient.setBestServerUrl(responseServer);
			}else {
				postClient = new PostClient1(aHost);
			}
			// The flag, client id and version are fixed when the client is created; later
			// setupHost calls for the same host do not update them.
			postClient.setPara(aCustomFlag, aClientId, aClientVer);
		}
	}


	/**
	 * Returns an empty string without sending when no post client exists yet or the request is
	 * empty; otherwise returns the post client's reply.
	 */
	public String sendRequst(String request) {
		if (postClient == null) {
			LogOut.e("sendRequst", "未初始化postClient");
			return "";
		}
		if (TextUtils.isEmpty(request)) {
			LogOut.e("sendRequst", "请求参数为空");
			return "";
		}
		return postClient.sendRequst(request);
	}

}
