/*
 * Shows video channels as a paged grid of VideoCanvas cells inside a ViewPager, one RelativeLayout
 * per page, and drives their playback, selection and gestures. initeData sizes the canvas array to
 * pages × cells-per-page, together with the parallel iPlayFlowState and reconnectTime arrays,
 * prepares one cell per PlayNode, and initeViewPagerContents lays the cells onto pages.
 * startGetState runs a background thread that polls the states of the visible cells, passes each
 * to reconnet for retry timing, and posts them to handler, which updates the cell overlays and
 * stateChangeListener on the UI thread. Turning a page plays the visible cells and stops the
 * others. Touches select cells, a double tap toggles single-cell view, a pinch changes the grid
 * size and a swipe sends PTZ moves. pageIndicatorView, tvTitle, fgPlay and stateChangeListener
 * must be set before the methods that use them run.
 */
package com.lordavo.entity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavo.AcAddToPlay;
import com.lordavo.AcNativeSetting;
import com.lordavo.CallBack.PageChangeListener;
import com.lordavo.CallBack.SnapCallBack;
import com.lordavo.R;
import com.lordavo.adapter.PlayViewPagerAdapter;
import com.lordavo.fragment.FgPlay;
import com.lordavo.fragment.StopLisenter;
import com.lordavo.ui.component.CustomViewPager;
import com.lordavo.ui.component.PageIndicatorView;
import com.lordavo.utils.ApplicationUtils;

import java.util.List;

/**
 * Silences the lint warning for the anonymous Handler subclasses created here: handler itself and
 * the callbacks passed to StopAll.
 */
@SuppressLint("HandlerLeak")
public class PlayLayout extends CustomViewPager implements Runnable{
	/**
	 * Login error codes as returned by VideoCanvas.getState. reconnet stores the user ID and
	 * password errors as the cell's flow state and posts no retry for them; showState gives each
	 * of the three its own message.
	 */
	private static final int NPC_D_MPI_MON_ERROR_USERID_ERROR = -101;
	private static final int NPC_D_MPI_MON_ERROR_USERPWD_ERROR = -102;
	private static final int NPC_D_MPI_MON_ERROR_REJECT_ACCESS = -111;
	/**
	 * ADDTOPLAY_SINGLE is the request code for the single-select AcAddToPlay screen.
	 * ADDTOPLAY_MULTI also marks pinch mode in the touch listener.
	 */
	public final static int ADDTOPLAY_MULTI=1;
	public final static int ADDTOPLAY_SINGLE=2;
	/**
	 * Minimum travel in pixels along an axis before a move counts as a PTZ swipe in that
	 * direction.
	 */
	public final int OFFSET_VAULE = 120;
	/**
	 * Page count, computed as (total-1)/onePageNums+1; for example 9 channels at 4 per page gives
	 * 8/4+1 = 3 pages.
	 */
	int pageNums=0;
	/**
	 * Cells per page. canvas() lays them out with floor(sqrt(onePageNums)) columns, so 1, 4, 9 and
	 * 16 give square grids.
	 */
	public int onePageNums = 4;
	int currentPage = 0;
	/**
	 * Empty until initeData, which replaces it with pageNums*onePageNums cells;
	 * initeViewPagerContents replaces it again on each relayout.
	 */
	public VideoCanvas canvas[]=new VideoCanvas[pageNums];
	private boolean isRun = false;// 控制是否接收连接状态判断
	/**
	 * Index of the selected cell across all pages, not within the current page.
	 */
	public int index = 0;// 当前索引
	/**
	 * Tap counter and first-tap time used by isDoubleClick; run() sets count back to 0.
	 */
	private int count = 0;
	private long fTime = 0l;
	/**
	 * Cell state codes as read from VideoCanvas.getState. STATE and READY share the value 0.
	 */
	public static final int STATE = 0;	//等待
	public static final byte CONNECTTING = 1;	//连接中
	public static final byte PLAYING = 2;	//播放中
	public static final byte CONNECTTING_FAIL = 3;	//连接失败
	public static final byte STOP = 4;	//停止
	public static final byte RECONNECT = 12;	//重连

	public static final byte READY = 0;	//等待
	float cx=0,cy=0;
	boolean isMoved=false;
	/**
	 * True while one cell fills the page; isDoubleClick reads it to choose between entering and
	 * leaving single view.
	 */
	public boolean isSinglePlayView = false;
	private Context con;
	private List<PlayNode>nodeList;
	public static final int ROW_TOTAL_1=1;
	public static final int ROW_TOTAL_4=4;
	public static final int ROW_TOTAL_8=8;
	public static final int ROW_TOTAL_9=9;
	public static final int ROW_TOTAL_12=12;
	public static final int ROW_TOTAL_16=16;
	public static final int ROW_TOTAL_25=25;
	public boolean isLand = false;
	boolean isMoveStop=false;
	boolean isShowPtz=false;
	ShowStopLayoutListener showListener;
	public RelativeLayout[] contentViews;
	PageIndicatorView pageIndicatorView;
	PlayViewPagerAdapter playViewPagerAdapter;
	Handler refreshListhandler;
	TextView tvTitle;
	public int viewsNum;
	
	
	/**
	 * Carries the delayed StopRunable that stopDelayed schedules or cancels.
	 */
	public Handler stopHandler=new Handler();
	StopRunable stopRunble=new StopRunable();
	/**
	 * 双击事件
	 */
	public Handler clickHandler=new Handler();
	/**
	 * Pixel size of the whole grid, set by the pre-draw listener in setLand and used by canvas()
	 * to size cells. It stays 0 until the first measure, so cells laid out before then get zero
	 * size.
	 */
	int playWidth=0,playHight=0;
	/**
	 * Row count chosen by initeCanvas.
	 */
	int row=0;
	/**
	 * Number of cells counted as in use. Play loops skip cells at or above it; initeData(PlayNode)
	 * raises it, and initeCanvas may overwrite it.
	 */
	public int total=0;
	
	/**
	 * 表示当前Activity 或者fragment是否可见
	 */
	public boolean fragmentIsStop=false;
	
	public interface ShowStopLayoutListener{
		void isStop(boolean isStop);
		void isMoveVisibleListener(boolean isStop);
		void showStateListener(boolean showPtz);
	}
	
	/**
	 * Both constructors install the page listener that starts and stops cells when the page
	 * changes.
	 */
	public PlayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(new ViewOnPageListener());
	}
	public PlayLayout(Context context) {
		super(context);
		setOnPageChangeListener(new ViewOnPageListener());
	}
	public FgPlay getFgPlay() {
		return fgPlay;
	}
	public void setFgPlay(FgPlay fgPlay) {
		this.fgPlay = fgPlay;
	}
	public Handler getRefreshListhandler() {
		return refreshListhandler;
	}
	
	public PageIndicatorView getPageIndicatorView() {
		return pageIndicatorView;
	}
	public void setPageIndicatorView(PageIndicatorView pageIndicatorView) {
		this.pageIndicatorView = pageIndicatorView;
	}
	public void setRefreshListhandler(Handler refreshListhandler) {
		this.refreshListhandler = refreshListhandler;
	}
	FgPlay fgPlay;
	/**
	 * @param state
	 * @return
	 */
	String showState(int state) {
		String ret = "";
		if (state == CONNECTTING) {
			ret = con.getString(R.string.connecting);
		} else if (state == PLAYING) {
			ret = "";
		} else if (state == CONNECTTING_FAIL) {
			ret = con.getString(R.string.connect_fail);
		} else if (state == STOP) {
			ret = con.getString(R.string.stop);
		} else if (state == NPC_D_MPI_MON_ERROR_USERPWD_ERROR) {
			ret = con.getString(R.string.passworderro);
		} else if (state == NPC_D_MPI_MON_ERROR_USERID_ERROR) {
			ret = con.getString(R.string.usererro);
		} else if (state == NPC_D_MPI_MON_ERROR_REJECT_ACCESS) {
			ret = con.getString(R.string.NPC_D_MPI_MON_ERROR_REJECT_ACCESS);
		} else if (state==PlayLayout.READY) {
			ret = con.getString(R.string.ready);
		} else if (state == 10) {
			ret = con.getString(R.string.buffering);
		} else if (state == 7) {
			ret = con.getString(R.string.stop);
		}else {
			ret = con.getString(R.string.connect_fail);
		}
		return ret;
	}
	/**
	 * Reports one cell's full status to stateChangeListener. The frame rate is sent only when the
	 * state is PLAYING; talk, record, audio and stream come straight from the cell.
	 * stateChangeListener must be set.
	 */
	public void sendSateMessage(int index,int arg2){
		Log.i("handleMessage", index+"画面"+canvas[index].Name+"状态是："+arg2);
		stateChangeListener.stateChange(index,arg2,arg2==PLAYING?canvas[index].getPlayFrameRate():"",canvas[index].Name,onePageNums);
		stateChangeListener.isTalk(index,canvas[index].IsPPt());
		stateChangeListener.isPlaying(index,arg2==PLAYING?true:false);
		stateChangeListener.isRecord(index,canvas[index].getVideoRecordState());
		stateChangeListener.isAudio(index,canvas[index].IsAudio());
		stateChangeListener.isMainStream(index,canvas[index].stream);
	}
	/**
	 * Per-cell flow state: CONNECTTING while connecting, STOP once stopped, RECONNECT after a delayed stop,
	 * or a login error code. It is indexed like canvas and replaced together with it.
	 */
	int[]iPlayFlowState;
	/**
	 * Per-cell time in milliseconds of the first failure in the current retry cycle; 0 means no
	 * timer is running. It is indexed like canvas.
	 */
	long[] reconnectTime;
	/**
	 * Created on the constructing thread, normally the UI thread, so cell views are touched there.
	 * Message what 0 carries the cell index in arg1 and the state in arg2. The bounds check
	 * matters because canvas can be replaced by a relayout while messages from the polling thread
	 * are still queued.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.arg1<canvas.length) {
					// While the state is CONNECTTING the progress indicator stays up. The add
					// button shows only for STOP or STATE.
					if (msg.arg2!=CONNECTTING) {
						canvas[msg.arg1].setProgressVisible(false);
						if (msg.arg2==STOP||msg.arg2==STATE) {
							canvas[msg.arg1].setBtnAddVisible(true);
						}else {
							canvas[msg.arg1].setBtnAddVisible(false);
						}
					}
					
					canvas[msg.arg1].setState(showState(msg.arg2)+" "+ (msg.arg2==PLAYING?canvas[msg.arg1].getPlayFrameRate():""));
					// Only the selected cell's status goes to stateChangeListener; the other cells
					// update only their overlays.
					if (index==msg.arg1) {
						sendSateMessage(msg.arg1,msg.arg2);
					}
				}
				break;
			}
		}

	};
	/**
	 * 页面切换监听
	 */
	public PageChangeListener pageChangeListener;
	
	public void setPageChangeListener(PageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}
	/**
	 * 功能：在当前画面准备播放节点
	 * @param node
	 */
	public void initeData(PlayNode node) {
		// Counts the selected cell as in use; for example, with index 5 and total 4, total becomes
		// 6.
		total=Math.max(total,index+1);
		canvas[index].Prepare(node.getName(), node.getDeviceId(), 
				node.getRoute(),true,node,snapCallBack);
	}
	/**
	 * Stops every prepared cell on a worker thread. Once the Handler callback runs on the calling
	 * thread's looper, it prepares the node in the selected cell and then reports completion.
	 */
	public void initeAlarmNode(final PlayNode node,final StopLisenter stopLisenter) {
		StopAll(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				canvas[index].Prepare(node.getName(), node.getDeviceId(), 
						node.getRoute(),true,node,snapCallBack);
				stopLisenter.complete(null);
				super.handleMessage(msg);
			}
		});
	}
	/**
	 * 功能：执行停止后初始化数据
	 * @param con
	 * @param nodeList
	 * @param isScreenScale
	 * @param stopLisenter
	 */
	public void initeData(final Activity con,final List<PlayNode> nodeList,final boolean isScreenScale,final StopLisenter stopLisenter){
		// The rebuild starts only after StopAll's worker thread has stopped every prepared cell.
		// The callback Handler is created on the calling thread, so that thread needs a Looper.
		StopAll(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				initeData(con, nodeList,isScreenScale);
				stopLisenter.complete(null);
				super.handleMessage(msg);
			}
		});
	}
	private boolean  isScreenScale;
	/**
	 * 功能： 初始化数据
	 * @param con 环境
	 * @param nodeList 资源列表
	 * @param isScreenScale 画面缩放
 	 */
	public void initeData(Activity con,List<PlayNode> nodeList,boolean isScreenScale){
		// Stored so that cells created later in initeViewPagerContents use the same scaling.
		this.isScreenScale=isScreenScale;
		this.con=con;
		// A null list closes the hosting Activity instead of building an empty grid.
		if (nodeList==null) {
			Log.i("initeData", "nodeList 为空");
			con.finish();
			return;
		}
		this.nodeList=nodeList;
		total=nodeList.size();
		// One node forces one cell per page. Otherwise onePageNums keeps its current value, 4 at
		// first. An empty list still builds 16 empty cells.
		if (total==1) {
			onePageNums=1;
		}else
		if (total==0) {
			total=16;
		}
		// Example: 6 nodes at 4 per page give pageNums 2 and 8 cells, so cells 6 and 7 stay
		// unprepared and show only their add button.
		pageNums=(total-1)/onePageNums+1;
		currentPage = 0;
		index = 0;
		contentViews = new RelativeLayout[pageNums];
		canvas=new VideoCanvas[pageNums*onePageNums];
		iPlayFlowState=new int[pageNums*onePageNums];
		reconnectTime=new long[pageNums*onePageNums];
		for (int i = 0; i < pageNums*onePageNums; i++) {
			canvas[i] = new VideoCanvas(0,0,con,isScreenScale);
			canvas[i].setRefreshListhandler(refreshListhandler);
			// Each cell's add button remembers its own index for the add-to-play screen.
			canvas[i].btnAdd.setOnClickListener(new AddOnClick(i));
		}
 		for (int i = 0; i <nodeList.size() ; i++) {
			PlayNode node=nodeList.get(i);
			if (node!= null) {
				canvas[i].Prepare(node.getName(), node.getDeviceId(), 
						node.getRoute(),true,node,snapCallBack);
			}
		}
		// initeCanvas also calls setLand, whose pre-draw listener rebuilds the pages once the view
		// has been measured. The build on the next line therefore can use zero cell sizes.
		initeCanvas(total);
		initeViewPagerContents(false);
	}
	
	class AddOnClick implements View.OnClickListener {
		int index=0;
		@Override
		public void onClick(View v) {
			selectCanvas(index);
			// con must be an Activity.
			Activity ac = (Activity) con;
			// con must be an Activity. The result arrives with request code ADDTOPLAY_SINGLE, and
			// the cell chosen here is already selected.
			ac.startActivityForResult(new Intent(con,AcAddToPlay.class).putExtra("isSingleSelect", true), ADDTOPLAY_SINGLE);
		}
		public AddOnClick(int index){
			this.index=index;
		}
	}
	/**
	 * Rebuilds the pages for the current onePageNums and pageNums. contentViews must already have
	 * pageNums slots. Old page layouts are emptied first, so each cell view can be added to a new
	 * parent.
	 */
	private void initeViewPagerContents(boolean isPlay) {
		if (contentViews!=null) {
			for (int i = 0; i < contentViews.length; i++) {
				if (contentViews[i]!=null) {
					contentViews[i].removeAllViews();
				}
			}
		}
		// The three arrays are resized together to pages × cells-per-page. Existing entries keep
		// their index, extra slots get fresh cells in state STATE, and entries past the new length
		// drop out. Example: 9 channels at 4 per page gives 12 slots, so cells 9 to 11 are new.
		VideoCanvas [] tempCanvas=new VideoCanvas[onePageNums*pageNums];
		int []tiPlayFlowState=new int[pageNums*onePageNums];
		long [] treconnectTime=new long[pageNums*onePageNums];
		for (int i = 0; i < tempCanvas.length; i++) {
			if (i<canvas.length) {
				tempCanvas[i]=canvas[i];
				tiPlayFlowState[i]=iPlayFlowState[i];
				treconnectTime[i]=reconnectTime[i];
			}else {
				tempCanvas[i]=new VideoCanvas(0,0,con,isScreenScale);
				tiPlayFlowState[i]=STATE;
				treconnectTime[i]=0;
				tempCanvas[i].btnAdd.setOnClickListener(new AddOnClick(i));
			}
		}
		iPlayFlowState=tiPlayFlowState;
		reconnectTime=treconnectTime;
		canvas=tempCanvas;
		// A new page layout is created at each page's first index and filled with that page's
		// cells.
		for (int i = 0; i < canvas.length; i++) {
			int page = i / onePageNums;
			if (i % onePageNums == 0) {
				RelativeLayout view = new RelativeLayout(con);
				canvas(view, page, onePageNums);
				view.setOnTouchListener(new ParentViewListener());
				contentViews[page] = view;
			}
		}
		playViewPagerAdapter = new PlayViewPagerAdapter(contentViews);
		this.setAdapter(playViewPagerAdapter);
		// The page shown is the one holding the selected cell; for example index 5 at 4 per page
		// gives page 1.
		currentPage = this.index / onePageNums;
		if (isPlay) {
			for (int i = 0; i < canvas.length; i++) {
				if (i<total) {
					if (i>=currentPage*onePageNums&& i<currentPage*onePageNums+onePageNums) {
						// Plays visible cells within total that are prepared, not yet playing and
						// not buffering (state 10). Cells whose tempbCleanLastView flag is set are
						// skipped.
						if (!canvas[i].isPlayed()&& canvas[i].getState()!=10&& canvas[i].isPrepared()&&!canvas[i].tempbCleanLastView) {
							iPlayFlowState[i]=CONNECTTING;
							canvas[i].Play();
						}
					}else {
						// Off-page cells that are playing are stopped after
						// SetbCleanLastView(false).
						if (canvas[i].isPlayed()) {
							try {
								canvas[i].SetbCleanLastView(false);
								canvas[i].Stop();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		this.setCurrentItem(currentPage);
		// pageIndicatorView must be set before any rebuild.
		pageIndicatorView.setData(currentPage, pageNums);	
	}
	
	/**
	 * 功能：设置画面模式一个画面或者四个画面等等。
	 * @param num
	 */
	public void setOnePageNum(int num) {
		if (num!=onePageNums) {
			isSinglePlayView=false;
			fgPlay.setSelectPage(num);
			onePageNums = num;
			pageNums = (total - 1) / onePageNums + 1;
			isShowPtz=false;
			// Hides the PTZ controls, which belong to the single-cell view.
			stateChangeListener.showControlBtn(index,isShowPtz);
			for (int i = 0; i < contentViews.length; i++) {
				contentViews[i].removeAllViews();
			}
			contentViews = new RelativeLayout[pageNums];
			// Turning to the cell's page selects that page's first cell; the chosen cell stays.
			int selected=index;
			initeViewPagerContents(true);	
			selectCanvas(selected);
		}
	}

	private int preOnePageNums =1;
	/**
	 * 功能：一个画面全屏
	 * @param index
	 */
	public void setOnePageOneNum(int index) {
		isSinglePlayView=true;
		preOnePageNums=onePageNums;
		fgPlay.setSelectPage(1);
		onePageNums = 1;
		pageNums = pageNums * preOnePageNums;
		this.index=index;
		for (int i = 0; i < contentViews.length; i++) {
			contentViews[i].removeAllViews();
		}
		contentViews = new RelativeLayout[pageNums];
		initeViewPagerContents(true);
		Log.d("setOnePageOneNum", "canvas length="+canvas.length+",onePageNums="+onePageNums+",pageNums="+pageNums+",currentPage="+currentPage+",index="+index);
		selectCanvas(index);
	}
	public boolean isLand() {
		return isLand;
	}
	/**
	 * Called from the polling thread for each visible cell. Cells marked STOP are left alone. A
	 * login error is kept as the flow state, and no timer is set for it.
	 */
	private void reconnet(int index,int state) {
		if (index<iPlayFlowState.length&&
				iPlayFlowState[index]!=STOP) {
			if (state==NPC_D_MPI_MON_ERROR_USERID_ERROR|| state==NPC_D_MPI_MON_ERROR_USERPWD_ERROR) {
				iPlayFlowState[index]=state;
			}else {
				switch (iPlayFlowState[index]) {
				// RECONNECT is set by StopRunable when the screen was stopped with the cell still
				// active. The next poll posts a reconnect, and that reconnect moves the state to
				// CONNECTTING.
				case RECONNECT:
					Log.e("playState", "重连设置44444.");
					handler.post(new PlayRunnble(index));
					break;
				default:
					break;
				}
				long current=System.currentTimeMillis();
				// The first failure (a negative state or CONNECTTING_FAIL) starts the timer, and
				// playing again clears it. A retry is posted only after more than 6000 ms, and the
				// timer is then cleared for the next cycle.
				if ((state<0 ||state==CONNECTTING_FAIL) &&reconnectTime[index]==0 ) {
					reconnectTime[index]=current;
				}
				if (state==PLAYING) {
					reconnectTime[index]=0;
				}
				// Example: CONNECTTING_FAIL is first seen at t=1000, which starts the timer. At a
				// poll at t=7100, 6100 > 6000, so a reconnect is posted on the UI thread.
				if ((current-reconnectTime[index])>6000 && reconnectTime[index]!=0) {
					reconnectTime[index]=0;
					handler.post(new PlayRunnble(index));
					Log.e("playState", "连接失败，重连设置1111111111.");
					iPlayFlowState[index]=CONNECTTING;
				}
			}
		}
	}
	private ViewTreeObserver.OnPreDrawListener preDrawListener;
	/**
	 * Clearing the stored size forces the next pre-draw pass to relayout. Removing the old
	 * listener first keeps only one listener registered.
	 */
	public void setLand(boolean isLand) {
		this.isLand = isLand;
		playHight = 0;
		playWidth = 0;
		ViewTreeObserver vto = getViewTreeObserver();
		vto.removeOnPreDrawListener(preDrawListener);
		vto.addOnPreDrawListener(preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				int hight = getMeasuredHeight();
				int width = getMeasuredWidth();
				// Resizes only when both width and height differ from the last applied values. The
				// listener stays until the next setLand replaces it, and returns true, so drawing
				// continues.
				if (width != playWidth && playHight != hight) {
					WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
					// Width is the display width minus 5 px. Portrait height is 9/10 of that
					// width; for example a 1080 px display gives 1075 × 967. Landscape uses the
					// full display height. The cast assumes the parent is a FrameLayout.
					int screenwidth = wm.getDefaultDisplay().getWidth()-5;
					int height = wm.getDefaultDisplay().getHeight();
					playWidth = screenwidth;
					Log.w("setLand", "isLand 播放:" + PlayLayout.this.isLand + ",getMeasuredHeight=" + hight + ",getMeasuredWidth=" + width + ",screenwidth="
							+ screenwidth + ",height=" + height);
					FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) PlayLayout.this.getLayoutParams());
					if (PlayLayout.this.isLand) {
						layoutParams.height = height;
						playHight = layoutParams.height;
					}
					else {
						layoutParams.height = playWidth * 9 / 10;
						playHight = layoutParams.height;
					}
					layoutParams.width = playWidth;
					layoutParams.gravity = Gravity.CENTER_VERTICAL;
					PlayLayout.this.setLayoutParams(layoutParams);
					playWidth = screenwidth;
					// Rebuilds the pages with the new cell sizes and reselects the current cell so
					// its highlight and title follow.
					initeViewPagerContents(false);
					selectCanvas(index);
				}
				return true;
			}
		});
	}
	public int gettotal() {
		return total;
	}
	public void settotal(int total) {
		this.total = total;
	}
	public boolean isRun() {
		return isRun;
	}
	public void setRun(boolean isRun) {
		this.isRun = isRun;
	}
	/**
	 * Stops only the selected cell.
	 */
	public void stopRun(){
		stop(index);
	}
	/**
	 * Releases each prepared cell's player; cells never prepared are skipped.
	 */
	public void release() {
		for (int i = 0; i < canvas.length; i++) {
			if (canvas[i].isPrepared()) {
				canvas[i].release();
			}
		}
	}
	/**
	 * PTZ commands reach the device only while the selected cell is playing.
	 */
	public void  setPTZ(int command, int length) {
		if (canvas[index].isPlayed()) {
			canvas[index].player.SetPtz(command, length);
		}
	}
	/**
	 * Restarts each prepared visible cell. Each Stop call gets a CurrentStop, which posts play
	 * back onto this view's thread once the stop completes.
	 */
	public void  playCurrentPage() {
		for (int index = currentPage*onePageNums; index < currentPage*onePageNums+onePageNums; index++) {
			if (index<total&&
					canvas[index].isPrepared()) {
				canvas[index].Stop(new CurrentStop(index));
			}
		}
	}
	class CurrentStop implements StopLisenter {
		int index;
		public CurrentStop(int index){
			this.index=index;
		}
		@Override
		public void complete(VideoCanvas videoCanvas) {
			post(new Runnable() {
				@Override
				public void run() {
					play(index);
				}
			});
		}

	}

	/**
	 * Posted to handler by reconnet so that reconnects run on the UI thread.
	 */
	class PlayRunnble implements Runnable {
		int index;
		public PlayRunnble(int index){
			this.index=index;
		}
		@Override
		public void run() {
			Reconnect(index);
		}
		/**
		 * Sets flow state CONNECTTING and clears the timer before reconnecting, so reconnet does not post
		 * another retry for this cell.
		 */
		public synchronized void Reconnect(int index) {
			if (canvas[index].isPrepared()) {
				iPlayFlowState[index]=CONNECTTING;
				reconnectTime[index]=0;
				canvas[index].Reconnect();
			}
		}
	}

	public void play() {
		if (canvas[index].isPrepared()) {
			play(index);
		}
	}

	public void ReconnectIndex(){
		if (canvas[index].isPrepared()) {
			canvas[index].ReconnectClear();
		}
	}

	/**
	 * Clears the user-stop flag, marks the cell CONNECTTING with no retry timer, and makes sure
	 * the polling thread is running so failures are caught.
	 */
	public void play(int index) {
		canvas[index].SetbCleanLastView(false);
		iPlayFlowState[index]=CONNECTTING;
		reconnectTime[index]=0;
		canvas[index].Play();
		startGetState();
	}
	/**
	 * The isRun check keeps a second polling thread from starting while one is running. The thread
	 * exits once isRun is set false by stopDelayed(true, …) or setRun(false).
	 */
	public void startGetState() {
		if (!isRun) {
			isRun = true;
			new Thread() {
				public void run() {
					try {
						synchronized (canvas) {
							while (isRun) {
								if (ApplicationUtils.netOK&&canvas!=null) {
									// Each pass covers the current page's cells and sleeps before
									// each one: 500 ms per cell at one per page, 100 ms otherwise.
									// A pass over 4 cells takes about 400 ms.
									int start = (currentPage) * onePageNums;
									for (int i = start; i < onePageNums+start; i++) {
										if (onePageNums==1) {
											Thread.sleep(500);
										}else
											if (onePageNums==4) {
												Thread.sleep(100);
											}else {
												Thread.sleep(100);
											}
										if ((i >= canvas.length)&&i>=total || canvas[i]==null)
										{	break;}
										int state=canvas[i].getState();
										reconnet(i,state);
										// A new Message for each cell hands the index and state to
										// handler on the UI thread.
										Message message = new Message();
										message.what = 0;
										message.arg1 = i;
										message.arg2 = state;	
										handler.sendMessage(message);
									}
								}
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * 切换播放 停止
	 */
	public boolean playAndStop() {
		boolean ret = true;
		if (canvas[index].getState() == STOP || canvas[index].getState() == STATE) {
			play(index);
			if (fgPlay!=null) {
				fgPlay.defualtstate();
			}
		}else {
			ret = false;
			try {
				// STOP stops reconnet from retrying this cell, and the clean-view flag keeps page
				// changes from restarting it.
				iPlayFlowState[index]=STOP;
				canvas[index].Stop();
				canvas[index].SetbCleanLastView(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	/**
	 * Starts each visible cell within total without checking isPrepared, and clears the clean-view
	 * flag on every cell.
	 */
	public void PlayAll() {
		for (int index = 0; index < canvas.length; index++) {
			if (index>=currentPage*onePageNums&& index< currentPage*onePageNums+onePageNums) {
				if (index<total) {
					iPlayFlowState[index]=CONNECTTING;
					canvas[index].Play();
				}
			}
			canvas[index].SetbCleanLastView(false);
		}
	}
	/**
	 * 功能：关闭所有的画面
	 */
	public void StopAll(final Handler handler) {
		new Thread() {
			public void run() {
				for (int i = 0; i < canvas.length; i++) {
					if (canvas[i].isPrepared()) {
						try {
							iPlayFlowState[i]=STOP;
							canvas[i].SetbCleanLastView(true);
							canvas[i].stop();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				handler.sendEmptyMessage(0);
			}
		}.start();

	}
	/**
	 * Synchronous variant. The final empty message carries arg1 0 and arg2 0, so handler shows
	 * cell 0 with the READY text and its add button.
	 */
	public void StopAll() {
		for (int i = 0; i < canvas.length; i++) {
			if (canvas[i].isPrepared()) {
				try {
					iPlayFlowState[i]=STOP;
					canvas[i].SetbCleanLastView(true);
					canvas[i].Stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		handler.sendEmptyMessage(0);
	}
	/**
	 * 设置快照
	 * 
	 * @throws Exception
	 */
	public void snap() throws Exception {
		if (canvas[index].isPrepared()) {
			if (canvas[index].isPlayed()) {
				canvas[index].setSnap();
			} else {
				Toast.makeText(con, R.string.only_play_snap, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Returns true only when setVideo was called on a playing cell.
	 */
	public boolean record() throws Exception {
		boolean ret=false;
		if (canvas[index].isPrepared()) {
			if (canvas[index].isPlayed()) {
				canvas[index].setVideo();
				ret=true;
			} else {
				Show.toast(con, R.string.only_play_record);
			}
		}
		return ret;
	}
	/**
	 * Marks STOP at once so the polling thread leaves the cell alone. The stop itself runs on a
	 * worker thread, and STOP is reported to the listener before that thread finishes.
	 */
	public void stop(final int index) {
		iPlayFlowState[index]=STOP;
		new Thread(){
			public void run() {
				if (canvas[index].isPrepared()) {
					try {
						Log.e("Stop()", "Stop()---->");
						canvas[index].Stop();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}	
		}.start();
		sendSateMessage(index,iPlayFlowState[index]);
	}
	public void RefreshAll() {
		for (int i = currentPage*onePageNums; i < currentPage*onePageNums+onePageNums; i++) {
			RefreshChannel(i);
		}
	}
	/**
	 * Cells still connecting are skipped. Other prepared cells are stopped and started again
	 * through play.
	 */
	public void RefreshChannel(int index) {
		if (canvas[index].isPrepared()&& canvas[index].getState()!=CONNECTTING) {
			try {
				if (canvas[index].isPrepared()) {
					canvas[index].stop();
					play(index);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Maps a grid style to its row count and total; 25 and any other value leave both unchanged.
	 * It then relays out on the next draw and cancels any pending delayed stop.
	 */
	public void initeCanvas(int style) {
		viewsNum = style;
		switch (style) {
		case ROW_TOTAL_1:
			row = 1;
			total = 1;
			isSinglePlayView=true;
			break;
		case ROW_TOTAL_4:
			row = 2;
			total = 4;
			break;
		case ROW_TOTAL_8:
			row = 2;
			total = 8;
			break;
		case ROW_TOTAL_9:
			row = 3;
			total = 9;
			break;
		case ROW_TOTAL_12:
			row = 3;
			total = 12;
			break;
		case ROW_TOTAL_16:
			row = 4;
			total = 16;
			break;
		default:
			break;
		}
		setLand(isLand);
		stopDelayed(false,0);
	}
	/**
	 * With true, it halts polling and stops all cells after timeMils; with false, it only cancels
	 * a stop still pending. For example, stopDelayed(true, 3000) followed by stopDelayed(false, 0)
	 * within 3 s keeps playback running.
	 */
	public void stopDelayed(boolean fragmentIsStop,int timeMils){
		this.fragmentIsStop=fragmentIsStop;
		stopHandler.removeCallbacks(stopRunble);
		if (fragmentIsStop) {
			isRun=false;
			stopHandler.postDelayed(stopRunble, timeMils);
		}
	}
	/**
	 * Reports STOP for each prepared cell and marks cells not stopped by the user as RECONNECT, so
	 * reconnet brings them back once polling restarts.
	 */
	class StopRunable implements Runnable{

		@Override
		public void run() {
			for (int i = 0; i < canvas.length; i++) {
				if (canvas[i].isPrepared()) {
					try {
						stateChangeListener.stateChange(i,STOP,"",canvas[i].Name,onePageNums);
						if (iPlayFlowState[i]!=STOP) {
							iPlayFlowState[i]=RECONNECT; 
						}
						canvas[i].Stop();
					} catch (Exception e) {
						e.printStackTrace();
						isRun=false;
					}
				}
			}	
		}
	}

	/**
	 * 按画面数绘画
	 * @param style
	 */
	public void playCanvas(int style) {
		initeCanvas(style);
	}

	/**
	 * 画面参数
	 * @param view
	 * @param currentPage 当前页数
	 * @param onePageNum 每页画面数
	 */
	public void canvas(RelativeLayout view, int currentPage,int onePageNum) {
		int width = playWidth;
		int height = playHight;
		int rows, cellWidth, cellHeight;
		if (isLand) {
			rows = (int)Math.sqrt(onePageNum);
			cellHeight = height / rows;
			cellWidth = width / rows;
			Log.d("hmaaaa", "land , w:" + width + ",h" + height+",rows:"+rows);
		}
		else {
			rows = (int)Math.sqrt(onePageNum);
			cellWidth = width / rows;
			cellHeight = height / rows;
			Log.d("hmaaaa", "potrat , w:" + width + ",h" + height+",rows:"+rows);
		}
		int j = 0, k = 0;
		for (int i = currentPage * onePageNum; i < currentPage * onePageNum + onePageNum; i++) {
			if (i<canvas.length&&canvas[i]!=null) {
				view.addView(layout(canvas[i], j * cellWidth, k *cellHeight, cellWidth, cellHeight).getView());
				j++;
				if ((i + 1) % rows==0) {
					k++;
					j = 0;
				}
			}else
				break;
		}
	}
	/**
	 * Also records the cell rectangle in ci, which getCanvasIndex reads for hit testing.
	 */
	private VideoCanvas layout(VideoCanvas vc, int left, int top, int w, int h) {
			vc.setPosition(left, top);
			vc.setSize(w, h);

		vc.ci.left = left;
		vc.ci.right = left+ w;
		vc.ci.top = top;
		vc.ci.bottom = top+ h;
		return vc;
	}
	/**
	 * 根据坐标获取视频编号
	 * 
	 * @return
	 */
	public int getCanvasIndex(float x, float y) {
		Log.d("VideoCanvas", "currentPage:"+currentPage+",pageNums:"+pageNums+",currentPage * pageNums="+(currentPage * pageNums+onePageNums));
		for (int index = 0; index < canvas.length; index++) {
			if (index>=currentPage*onePageNums&& index< currentPage*onePageNums+onePageNums) {
				CanvasInfo canvasInfo = canvas[index].ci;
				if (x >= canvasInfo.left && x <= canvasInfo.right && y >= canvasInfo.top && y <= canvasInfo.bottom) {
					return index;
				}
			}
		}
		return -1;
	}

	private float oldDist,newDist;
	int mode = -1;// 事件动作类型
	/**
	 * Attached to each page layout. It handles taps, double taps, swipes that become PTZ moves,
	 * and pinches that change the grid size or zoom the picture.
	 */
	class ParentViewListener implements View.OnTouchListener {
		private float x = 0, y = 0;
		private byte moveDirection = -1;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: {// 单点触控
					x = event.getX();
					y = event.getY();
					// The double-tap check runs before selection, so a first tap on a cell that is
					// not selected only selects it. A tap outside every cell returns early and
					// skips the zoom handling at the end.
					int i = getCanvasIndex(x, y);
					if (i!=-1) {
						if (total!=1) {
							isDoubleClick(i,preOnePageNums);
						}
						if (index!=i) {
							selectCanvas(i);
						}else {
							if (onePageNums==1) {
								if (isShowPtz) {
									isShowPtz=false;
								}else {
									isShowPtz=true;
								}
								stateChangeListener.showControlBtn(index,isShowPtz);
							}
						}
					}else{
						return true;
					}
					break;
				}
				case MotionEvent.ACTION_UP: {
					// A direction is recorded only by a move in ACTION_MOVE; after sending it, the
					// direction is cleared.
					if (moveDirection != -1) {
						int[] location = new int[2];
						PlayLayout.this.getLocationOnScreen(location); //获取在整个屏幕内的绝对坐标

						Rect r = new Rect(location[0], location[1], location[0] + PlayLayout.this.getWidth(),
								location[1] + PlayLayout.this.getHeight());
						Show.toast(con, r, moveDirection, isLand);
						// A swipe sends a PTZ command with the user's step, and a (0, 0) command
						// follows 1000 ms later.
						setPTZ(moveDirection, fgPlay.length);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								setPTZ(FgPlay.MD_STOP, 0);
							}
						},1000);
						moveDirection = -1;
					}
					break;
				}
				case MotionEvent.ACTION_POINTER_DOWN: {// 两点触控
					if (event.getPointerCount() > 1) {	//判断是否是两点触控
						int otherIndex=getCanvasIndex(event.getX(1), event.getY(1));
							// A second finger on the selected cell in single view, while it plays,
							// switches the image to MATRIX scaling for pinch-zoom inside the
							// picture. Otherwise the finger distance is stored and pinch mode
							// starts.
							if (otherIndex==index) {
								if (canvas[index].getState() == PlayLayout.PLAYING&&onePageNums==1) {
									canvas[index].imgVideo.setScaleType(ImageView.ScaleType.MATRIX);
								}
							}else {
								oldDist = spacing(event);	
								mode = ADDTOPLAY_MULTI;
							}
					}
					break;
				}
				case MotionEvent.ACTION_MOVE: {// 滑动
					if (!isCanScroll()) {
						int offset = OFFSET_VAULE;
						float x1 = event.getX();
						float y1 = event.getY();
						// Vertical travel is tested first and horizontal travel decides the
						// diagonal. Example: 150 px down and 130 px right gives CORE_DOWN_RIGHT.
						if (y1 - y > offset) { // slide down
							count = 0;
							if (x1 - x > offset) {	// slide right
								moveDirection = FgPlay.CORE_DOWN_RIGHT;
							}else if (x - x1 > offset) { 	// slide left
								moveDirection = FgPlay.CORE_DOWN_LEFT;
							}
							else {	//slide down
								moveDirection = FgPlay.MD_DOWN;
							}
						}else if (y - y1 > offset) {	// slide up
							count = 0;
							if (x1 - x > offset) { 	// slide right
								moveDirection = FgPlay.CORE_UP_RIGHT;
							}else if (x - x1 > offset) { 	// slide left
								moveDirection = FgPlay.CORE_UP_LEFT;
							}else {	// slide up
								moveDirection = FgPlay.MD_UP;
							}
						}else {
							if (x1 - x > offset) {
								count = 0;
								moveDirection = FgPlay.MD_RIGHT;
							}else if (x - x1 > offset) {
								count = 0;
								moveDirection = FgPlay.MD_LEFT;
							}	
						}
					}else {
						if (mode == ADDTOPLAY_MULTI) {
							if (event.getPointerCount() > 1) {
								newDist = spacing(event);
								// A spread of more than 100 px zooms in (4 to single, 16 to 9, 9
								// to 4). A squeeze of more than 100 px zooms out (4 to 9, 9 to
								// 16). mode is reset so one pinch makes one change.
								if (newDist > oldDist&&(newDist -  oldDist)>100) {	//放大画面
									if (onePageNums==4) {
										setOnePageOneNum(index);
									}else
									if (onePageNums==16) {
										isSinglePlayView=false;
										setOnePageNum(9);
									}else
									if (onePageNums==9) {
										isSinglePlayView=false;
										setOnePageNum(4);
									}
									mode=-1;
								} else 
								if (newDist < oldDist&&(oldDist-newDist)>100) {
									if (onePageNums==4) {
										isSinglePlayView=false;
										setOnePageNum(9);
									}else
									if (onePageNums==9) {
										isSinglePlayView=false;
										setOnePageNum(16);
									}
									mode=-1;
								}
							}
						}else {
							mode=-1;
						}
					}
					break;
				}
			}
			// In MATRIX mode each event goes to the cell's zoom handler. When it returns true,
			// scaling goes back to FIT_XY if AcNativeSetting.screenScale is 0, otherwise
			// FIT_CENTER.
			if (canvas[index].imgVideo.getScaleType() == ImageView.ScaleType.MATRIX) {
				if (canvas[index].deal.set(canvas[index].imgVideo, event)) {
					canvas[index].setScaleType(AcNativeSetting.screenScale==0?ImageView.ScaleType.FIT_XY: ImageView.ScaleType.FIT_CENTER);
				}
			}
			return true;
		}

	}
	/** 屏幕两点距离 **/
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	public ShowStopLayoutListener getShowListener() {
		return showListener;
	}
	public void setShowListener(ShowStopLayoutListener showListener) {
		this.showListener = showListener;
	}
	public StateChangeListener getStateChangeListener() {
		return stateChangeListener;
	}
	public void setStateChangeListener(StateChangeListener stateChangeListener) {
		this.stateChangeListener = stateChangeListener;
	}
	StateChangeListener stateChangeListener;
	/**
	 * Moves the highlight to the given cell and raises it above its neighbours. The title shows
	 * the cell's name, or the default live title if the name is empty; tvTitle must be set.
	 */
	public void selectCanvas(int index) {
		this.index=index;
		ResetCanvasBackground();
		canvas[index].setHightLight(true);
		canvas[index].getView().bringToFront();
		if (!TextUtils.isEmpty(canvas[index].Name)) {
			tvTitle.setText(""+canvas[index].Name);
		}else {
			tvTitle.setText(getResources().getString(R.string.main_category_live));
		}
	}

	public void ResetCanvasBackground() {
		for (int i = 0; i < canvas.length; i++) {
			if (canvas[i]!=null) {
				canvas[i].setHightLight(false);
			}
		}
	}
	/**
	 * 功能：判断是否是双击事件
	 * @return
	 */
	public boolean isDoubleClick(int i,int preOnePageViews) {
		boolean isSingle=true;
		if (count == 0&&index==i) {
			count += 1;
			fTime = System.currentTimeMillis();
			clickHandler.postDelayed(this, 200);
		} else {
			if (count == 1&&index==i) {
				if ((System.currentTimeMillis() - fTime < 500)) {
					Log.i("count", "click~~~~~~!!!count is "+count);
					if (!isSinglePlayView) {
						setOnePageOneNum(i);
						isSinglePlayView=true;
						isSingle=false;
					}else {
						isSinglePlayView=false;
						setOnePageNum(preOnePageViews);
						isSingle=false;
					}
				} else {
					count = 0;
				}
			}
		}
		return isSingle;
	}
	@Override
	public void run() {
		count = 0;
	}

	boolean isScroll = false;
	/**
	 * 翻页监听
	 */
	class ViewOnPageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			isScroll = true;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int arg0) {
			isScroll = false;
			currentPage = arg0;//切屏时候的当前屏序号
			for (int index = 0; index < canvas.length; index++) {
				if (index>=currentPage*onePageNums&& index< currentPage*onePageNums+onePageNums) {
					if (index<total&&
							!canvas[index].isPlayed()&& canvas[index].isPrepared()&&!canvas[index].tempbCleanLastView) {
						iPlayFlowState[index]=CONNECTTING;
						canvas[index].Play();
					}
				}else {
					if (canvas[index].isPlayed()||canvas[index].isBuffing()) {
						try {
							canvas[index].SetbCleanLastView(false);
							canvas[index].Stop();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			selectCanvas(currentPage*onePageNums);
			if (pageChangeListener!=null) {
				pageChangeListener.pageChange(currentPage*onePageNums);
			}
			pageIndicatorView.setData(currentPage, pageNums);	
		}
	}

	/**
	 * Maps a state code to descriptive text for a caller with only a Context. Codes not listed
	 * keep the stop text, and CONNECTTING gives an empty string.
	 */
	public static String GetDescription(Context con,int state) {
		String des = con.getString(R.string.stop);
		switch (state) {
			case PlayLayout.CONNECTTING:
				des = "";
				break;
			case PlayLayout.PLAYING:
				des = con.getString(R.string.stop);
				break;
			case PlayLayout.READY:
				des = con.getString(R.string.ready);
				break;
			case PlayLayout.CONNECTTING_FAIL:
				des = con.getString(R.string.connect_fail);
				break;
			case -13:
				des = con.getString(R.string.max_channel);
				break;
			case -12:
				des = con.getString(R.string.unsupport_device);
				break;
			case -10:
				des = con.getString(R.string.no_data);
				break;
			case -11:
				des = con.getString(R.string.exception_error);
				break;
			case -9:
				des = con.getString(R.string.net_error);
				break;
			default:
				break;
		}
		return des;
	}
	public void setScreenScale(boolean isScreenScale) {
		canvas[index].setScreenScale(isScreenScale);
	}
	/**
	 * Toggles audio on the selected cell and turns it off on every other cell.
	 */
	public void setAudio() {
		for (int i = 0; i < canvas.length; i++) {
			if (index!=i) {	//通道关闭开启
				canvas[i].setIsAudio(false);
			}else {
				if (canvas[i].IsAudio()) {
					canvas[i].setIsAudio(false);
				}else {
					canvas[i].setIsAudio(true);
				}
			}
		}
	}
	public void setIsAudio(boolean setAudio) {
		if (canvas[index].isPrepared()) {
			canvas[index].setIsAudio(setAudio);
		}
	}

	/**
	 * Audio counts as on when the player's voice is not paused; an unprepared cell returns false.
	 */
	public boolean getAudio() {
		if (canvas[index].isPrepared()) {
			return !canvas[index].player.GetIsVoicePause();
		}
		return  false;
	}
	public void setPPT(boolean isPPt) {
		if (canvas[index].isPrepared()) {
			canvas[index].setPPT(isPPt);
		}
	}
	public boolean isPPT() {
		return canvas[index].IsPPt() ;
	}
	public boolean isPrepared(){
		return canvas[index].isPrepared() ;
	}
	public boolean isPlayed(){
		return canvas[index].isPlayed() ;
	}
	/**
	 * Returns null unless the selected cell is prepared and playing.
	 */
	public int[] getPlayRate() {
		if (canvas[index].isPrepared()&& canvas[index].isPlayed()) {
			return canvas[index].getPlayRate();
		}else {
			return null;
		}
	}
	/**
	 * Totals the data count over every cell through the static VideoCanvas helper.
	 */
	public long getDataCount(){
		return VideoCanvas.getDatacount(canvas);
	}
	/**
	 * Falls back to 1 when the selected slot holds no cell.
	 */
	public int getStreamType(){
		int ret=1;
		if (canvas[index] !=null) {
			ret= canvas[index].getStreamType();
		}
		return ret;
	}
	public void setMediaStreamType(int stream) {
		if (canvas[index] !=null) {
			canvas[index].setMediaStreamType(stream);
		}
	}

	public void setTitleView(TextView tvTitle) {
		this.tvTitle=tvTitle;
	}

	public List<PlayNode> getCurrentNodeList(){
		return nodeList;
	}
	public PlayNode getCurrentNode(){
		return canvas[index].playNode;
	}
	public void setSnapCallListner(SnapCallBack snapCallListner) {
		this.snapCallBack = snapCallListner;
	}
	public SnapCallBack snapCallBack;
	/**
	 * Reads the camera handle from the selected cell's player.
	 */
	public int getCurrentCamrea() {
		return canvas[index].player.getCamreaHandler();
	}
}
