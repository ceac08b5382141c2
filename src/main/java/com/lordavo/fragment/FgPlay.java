/*
 * Drives a live-video screen: a PlayLayout grid of 1, 4, 9 or 16 panes, with buttons for
 * play/stop, stop-all, sound, push-to-talk, snapshot, recording, stream quality, PTZ camera moves
 * and device settings. Setup runs from onCreate (prefs, orientation, quality popup) through
 * onCreateView, which inflates the view once and wires every control to PlayLayout. PlayLayout
 * reports back through the StateChange listener, which updates the button icons, and through a
 * snap callback whose face-compare result reaches setSnapInfo via the main handler. Rotating to
 * landscape goes full screen and hides the title and menu bars. Pause, resume and destroy stop or
 * restart playback and open or close AppMain's compare queue.
 */
package com.lordavo.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Player.Core.UserImg.UserImgEntity.UserImgCompareInfo;
import com.Player.Core.Utils.CommenUtil;
import com.lordavo.AcAddToPlay;
import com.lordavo.AcModifyDevice;
import com.lordavo.AcNativeSetting;
import com.lordavo.AcPlaySnapList;
import com.lordavo.AppMain;
import com.lordavo.CallBack.PageChangeListener;
import com.lordavo.CallBack.SnapCallBack;
import com.lordavo.R;
import com.lordavo.entity.PlayLayout;
import com.lordavo.entity.PlayNode;
import com.lordavo.entity.Show;
import com.lordavo.entity.StateChangeListener;
import com.lordavo.entity.VideoCanvas;
import com.lordavo.permission.PermissionCallback;
import com.lordavo.permission.PermissonUtils;
import com.lordavo.ui.component.PageIndicatorView;
import com.lordavo.utils.DensityUtil;
import com.lordavo.utils.PTZControlPanel;
import com.lordavo.utils.SharedPrefsUtil;
import com.slidingmenu.lib.SlidingMenu;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click, radio-group and checkbox listener for its own controls; onClick switches on
 * the view id, so one handler covers every button.
 */
public class FgPlay extends Fragment implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    final String TAG = "FgPlay--->";
    /**
     * Key under which the chosen grid size (1, 4, 9 or 16) is stored in the private prefs file
     * named after this class.
     */
    private static final String ROW_TOTAL = "ROW_TOTAL";
    /**
     * These are command codes passed to playLayout.setPTZ.
     */
    public static final byte MD_STOP = 0;
    public static final byte MD_UP = 9;
    public static final byte MD_DOWN = 10;
    public static final byte MD_LEFT = 11;
    public static final byte MD_RIGHT = 12;
    public static final byte CORE_UP_LEFT = 35;
    public static final byte CORE_UP_RIGHT = 36;
    public static final byte CORE_DOWN_LEFT = 37;
    public static final byte CORE_DOWN_RIGHT = 38;
    public static final byte ACTION_ZOOMADD = 6; // 调整光圈
    public static final byte ACTION_ZOOMReduce = 5; // 调整光圈
    public static final byte ACTION_FOCUSADD = 7;
    public static final byte ACTION_FOCUSReduce = 8;
    public static final byte ACTION_Circle_Add = 13;
    public static final byte ACTION_Circle_Reduce = 14;
    /**
     * Preset set and clear codes are ints, unlike the byte move codes above.
     */
    public static final int NPC_D_MON_PTZ_CMD_SET_PRESET = 15;
    public static final int NPC_D_MON_PTZ_CMD_CLE_PRESET = 16;
    public static final int CORE_Circle_PREEST = 0x27;

    /**
     * Built once by intPopScreens and reopened by showPopQuilt above the stream button; it holds
     * the main-stream and sub-stream choices.
     */
    public PopupWindow quiltPop;
    /**
     * PTZ step for the eight move commands; onResume reloads it from prefs each time the fragment
     * comes back.
     */
    public int length;

    /**
     * True after the stop-all button has stopped everything, so the next click plays all instead;
     * StateChange and defualtstate clear it.
     */
    private boolean isStopAll; // 判断是否全部停止

    /**
     * Holds the same activity as context, but is set in onCreateView, while context is set earlier
     * in onCreate.
     */
    private Activity con;
    Activity context;
    private View view;
    private PlayNode playNode;
    /**
     * addNode resets this to -1; showPopQuilt asks the layout for the stream type instead of
     * reading this field.
     */
    public int currentStream = -1;
    private String titleName;

    ViewGroup container;
    LayoutInflater inflater;

    LinearLayout playSnap;
    private ImageView snapImg;
    private ImageView libImg;
    private TextView userName, userType, userCount, userSimilarity, userTime, userHour;

    RadioGroup layoutPTZ;
    RadioGroup layoutStream;
    RadioGroup RadioGrouppageIndicatorView;
    RadioButton radioButton1, radioButton4, radioButton9, radioButton16;
    public PlayLayout playLayout;
    PageIndicatorView pageIndicatorView;
    private ImageButton btnStop, btnStopAll, btnSound, btnTalk, btnStream; // 停止播放、停止所有、声音、对讲、视频流
    ImageButton btnSnap, btnPTZ; // 抓拍、云台
    CheckBox btnRecord; // 录像
    PTZControlPanel ptzControlPanel;
    TextView tvTitle;
    private TextView rbMainStream, rbSubStream;

    private SharedPreferences sp;

    private ImageButton Talkbtn;

    private boolean isShowControlBtn = false;
    private View layoutTitle, layoutMenu;
    private Button btnMenu, btnList;
    private ImageButton btnSetting;
    private SlidingMenu sm;
    public static boolean isLand = false;
    /*上下左右停按钮*/
    private Button btnFocusAdd;
    private Button btnFocusSub;
    private Button btnApertureAdd;
    private Button btnApertureSub;
    private Button rightUp;
    private Button up;
    private Button leftUp;
    private Button right;
    private Button leftDown;
    private Button left;
    private Button rightDown;
    private Button down;
    public int currentChannel = 0;
    /**
     * The starting capacity of 16 matches the largest grid, 16 panes per page.
     */
    private List<PlayNode> nodeList = new ArrayList<PlayNode>(16); // 预览设备列表
    public AppMain appMain;

    // 黑名单、白名单、VIP名单，按 i_iBWMode - 1 取值
    private int[] typeList = {R.string.black_list, R.string.white_list, R.string.vip_list};

    /**
     * Built in a field initializer, so it posts to the looper of the thread that constructs the
     * fragment; message 17 carries a compare result to setSnapInfo.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 17: // 抓拍比对结果
                    setSnapInfo((UserImgCompareInfo) msg.obj);
                    break;
            }
            return false;
        }
    });

    /**
     * Static, so the last player state is shared by every instance and can be read without a
     * fragment reference.
     */
    public static int playerState = 0;

    /**
     * Static request code that other classes can use when they start an activity for this screen.
     */
    public final static int requestCode = 4;

    public FgPlay() {
    }

    /**
     * Copies the caller's nodes into this fragment's own list, so later changes to the caller's
     * list are not seen here; a null argument makes addAll throw.
     */
    public void setNodeList(List<PlayNode> nodeList) {
        if (this.nodeList == null) {
            this.nodeList = new ArrayList<PlayNode>();
        }
        this.nodeList.clear();
        this.nodeList.addAll(nodeList);
    }

    /**
     * Stores a single node for initePlayDataAndPlay or initePlayAlarmNode and drops the remembered
     * stream choice.
     */
    public void addNode(PlayNode	 node) {
        this.playNode = node;
        currentStream = -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = this.getActivity();
        // Loads the fluency and screen-scale settings into static fields of AcNativeSetting, both
        // defaulting to 0, before any playback starts.
        AcNativeSetting.fluent = SharedPrefsUtil.getValue(context, "fluent", 0);
        AcNativeSetting.screenScale = SharedPrefsUtil.getValue(context, "screen_scale", 0);
        titleName = getString(R.string.main_category_live);
        // Sensor orientation lets the device rotate; each rotation reaches onConfigurationChanged,
        // which switches between the portrait and full-screen layouts.
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        sp = context.getSharedPreferences(this.getClass().getName(),
                Context.MODE_PRIVATE);
        // The quality popup is built here, before any view exists, because it is a separate window
        // and not part of the fragment layout.
        intPopScreens();
        Log.i("slide", "ActivityFragment-->onCreate");
    }

    /**
     * 0.初始化popup码流选择
     */
    public void intPopScreens() {
        // The null check keeps a second call from building another popup and losing the listeners
        // on the first.
        if (quiltPop == null) {
            RadioGroup contentView = (RadioGroup) LayoutInflater.from(
                    getActivity()).inflate(R.layout.quality_control_layout, null);
            rbMainStream = (TextView) contentView.findViewById(R.id.quality_high);
            rbSubStream = (TextView) contentView.findViewById(R.id.quality_clear);

            rbMainStream.setOnClickListener(this);
            rbSubStream.setOnClickListener(this);
            // Fixed at 60 by 100 dp; showPopQuilt relies on this size to center the popup and
            // place it 105 dp above the button.
            quiltPop = new PopupWindow(contentView, DensityUtil.dip2px(context, 60),
                    DensityUtil.dip2px(context, 100), true);
            quiltPop.setFocusable(true);
            // A transparent background, together with outside-touchable, lets a tap outside the
            // popup close it.
            quiltPop.setBackgroundDrawable(new ColorDrawable(0));
            quiltPop.setOutsideTouchable(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("slide", "ActivityFragment->onCreateView");
        this.inflater = inflater;
        this.container = container;
        con = this.getActivity();
        appMain = (AppMain) con.getApplicationContext();
        // The view is inflated only once and reused after later onCreateView calls, so every
        // control reference and listener survives recreating the view.
        if (view == null) {

            initeView(inflater, container);
        }
        Log.i("ActivityFragment", "ActivityFragment-->onCreateView");
        initeListViewData();

        // A reused view may still be attached to its old container, and returning a view that has
        // a parent makes the fragment manager throw when it adds it, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null)
            parent.removeView(view);
        return view;
    }


    /**
     * 摇晃动画
     */
    private void startShakeAnimation(View v) {
        // With CycleInterpolator(3) the fraction follows a sine wave from -1 to 1 three times, so
        // the 0 to 15 degree rotation swings between -15 and 15 degrees about the center three
        // times in each 1000 ms run.
        float mCycles = 3f;
        CycleInterpolator mInterpolator = new CycleInterpolator(mCycles);
        RotateAnimation translateAnimation = new RotateAnimation(0f, 15f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        translateAnimation.setStartOffset(2000);// 动画间隔 动画频率
        translateAnimation.setDuration(1000);// 动画时间
        // A repeat count of -1 is Animation.INFINITE, so the shake keeps going for as long as the
        // view is shown.
        translateAnimation.setRepeatCount(-1);
        translateAnimation.setInterpolator(mInterpolator);
        v.startAnimation(translateAnimation);
    }

    private void initeView(LayoutInflater inflater, ViewGroup container) {
        // Passing false for attachToRoot keeps the container's layout params but leaves the
        // fragment manager to attach the view.
        view = inflater.inflate(R.layout.fragment_play, container, false);


        snapImg = (ImageView) view.findViewById(R.id.snap_img);
        libImg = (ImageView) view.findViewById(R.id.lib_img);
        userName = (TextView) view.findViewById(R.id.user_name);
        userType = (TextView) view.findViewById(R.id.user_type);
        userCount = (TextView) view.findViewById(R.id.user_count);
        userSimilarity = (TextView) view.findViewById(R.id.user_similarity);
        userTime = (TextView) view.findViewById(R.id.user_time);
        userHour = (TextView) view.findViewById(R.id.user_hour);


        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        layoutTitle = view.findViewById(R.id.title_layout);
        btnMenu = (Button) view.findViewById(R.id.menu_btn);
        playSnap = (LinearLayout) view.findViewById(R.id.play_snap);
        playSnap.setOnClickListener(this);
        // Shakes the menu button to draw attention to it; it is the only view animated in this
        // fragment.
        startShakeAnimation(btnMenu);
        btnList = (Button) view.findViewById(R.id.menu_btn1);
        btnMenu.setOnClickListener(this);
        btnList.setOnClickListener(this);
        layoutMenu = view.findViewById(R.id.menu_layout);
        btnSnap = (ImageButton) view.findViewById(R.id.btn_snap);
        btnRecord = (CheckBox) view.findViewById(R.id.btn_record);
        btnPTZ = (ImageButton) view.findViewById(R.id.playview_cloud_ptz);
        btnStop = (ImageButton) view.findViewById(R.id.playview_cloud_stop);
        btnStopAll = (ImageButton) view
                .findViewById(R.id.playview_cloud_stop_all);
        btnSound = (ImageButton) view.findViewById(R.id.playview_cloud_sound);
        btnTalk = (ImageButton) view.findViewById(R.id.playview_cloud_talk);
        btnStream = (ImageButton) view.findViewById(R.id.playview_cloud_stream);
        Talkbtn = (ImageButton) view.findViewById(R.id.talk);
        layoutPTZ = (RadioGroup) view.findViewById(R.id.layoutPTZ);
        layoutStream = (RadioGroup) view.findViewById(R.id.layoutStream);
        btnSetting = (ImageButton) view.findViewById(R.id.playview_cloud_setting);
        btnSetting.setOnClickListener(this);

        RadioGrouppageIndicatorView = (RadioGroup) view.findViewById(R.id.layoutpageindicator);
        radioButton1 = (RadioButton) view.findViewById(R.id.liveview_page_one_img);
        radioButton4 = (RadioButton) view.findViewById(R.id.liveview_page_four_img);
        radioButton9 = (RadioButton) view.findViewById(R.id.liveview_page_nine_img);
        radioButton16 = (RadioButton) view.findViewById(R.id.liveview_page_sixteen_img);
        radioButton1.setOnClickListener(this);
        radioButton4.setOnClickListener(this);
        radioButton9.setOnClickListener(this);
        radioButton16.setOnClickListener(this);
        RadioGrouppageIndicatorView.setOnCheckedChangeListener(this);
        // Push-to-talk uses a touch listener rather than a click listener, because talking must
        // start on press and end on release.
        Talkbtn.setOnTouchListener(new OnCloudClick());


        btnStop.setOnClickListener(this);
        btnStopAll.setOnClickListener(this);
        btnSound.setOnClickListener(this);
        btnTalk.setOnClickListener(this);
        btnSnap.setOnClickListener(this);
        btnPTZ.setOnClickListener(this);
        btnRecord.setOnClickListener(this);
        btnStream.setOnClickListener(this);


        // initePlayLayout calls configuration, which touches layoutTitle and layoutMenu, so those
        // views have to be found above first; the record dialog is built last.
        initePlayLayout();
        intDialog();
    }

    public void initeListViewData() {

    }

    public void refreshIMG() {

    }

    /**
     * Does nothing without a node from addNode; otherwise loads it into the layout, shows its
     * name, clears the stop-all and snap state, and reconnects the current index.
     */
    public void initePlayDataAndPlay() {
        if (playNode != null) {
            playLayout.initeData(playNode);
            tvTitle.setText(playNode.getName());
            defualtstate();
            playLayout.ReconnectIndex();
        }
    }

    public void initePlayAlarmNode() {
        if (playNode != null) {
            // Play starts only inside complete, once the layout reports the alarm node ready;
            // audio is turned off there so the alarm view opens silent.
            playLayout.initeAlarmNode(playNode, new StopLisenter() {

                @Override
                public void complete(VideoCanvas videoCanvas) {
                    tvTitle.setText(playNode.getName());
                    defualtstate();
                    playLayout.play();
                    playLayout.setIsAudio(false);
                }
            });
        }
    }

    /**
     * Clears the stop-all and snap state before loading, so icons left over from the previous list
     * do not carry over; the current page plays once the layout calls complete.
     */
    public void initeNodeListAndPlay() {
        if (nodeList != null) {
            defualtstate();
            playLayout.initeData(con, nodeList, false, new
                    StopLisenter() {
                        @Override
                        public void complete(VideoCanvas videoCanvas) {
                            playLayout.playCurrentPage();
                        }
                    });
        }
    }

    public void initePlayLayout() {
        playLayout = (PlayLayout) view.findViewById(R.id.play_layout);
        pageIndicatorView = (PageIndicatorView) view
                .findViewById(R.id.pageindicator);
        playLayout.setFgPlay(this);
        playLayout.setPageIndicatorView(pageIndicatorView);
        playLayout.setRefreshListhandler(refreshListhandler);
        playLayout.setTitleView(tvTitle);
        // A compare result belongs to the camera that was showing, so changing page hides the snap
        // panel.
        playLayout.setPageChangeListener(new PageChangeListener() {

            @Override
            public void pageChange(int index) {
                playSnap.setVisibility(View.INVISIBLE);
            }
        });
        playLayout.setShowListener(new ShowStopLayout());
        playLayout.setStateChangeListener(new StateChange());
        // Starts the layout on whatever nodeList holds; setNodeList may not have run yet, in which
        // case the list is empty.
        playLayout.initeData(con, nodeList, false);
        // The grid starts at one pane per page, whatever size the ROW_TOTAL pref holds.
        playLayout.setOnePageNum(1);

        playLayout.setSnapCallListner(new SnapCallBack() {

            @Override
            public void SnapCallBack(int pCamrea, UserImgCompareInfo userImgCompareInfo, String umid) {
                // Only results for the camera now in focus, and only while it plays, are kept; the
                // rest are dropped before they reach the queue or the screen.
                if (userImgCompareInfo != null && pCamrea == playLayout.getCurrentCamrea() && playLayout.isPlayed()) {
                    // The result is queued on AppMain for the snap list screen; between onPause
                    // and onResume the queue has canAdd set false.
                    appMain.compareInfoLimitQueue.offer(userImgCompareInfo, pCamrea);
                    Message msg = new Message();
                    msg.what = 17;
                    msg.obj = userImgCompareInfo;
                    // The callback may arrive off the UI thread, so the views are updated through
                    // the handler with message code 17 rather than directly here.
                    handler.sendMessage(msg);
                }

            }
        });


        // Applies the current orientation once at start, since onConfigurationChanged only fires
        // on later changes.
        configuration(this.getResources().getConfiguration());


    }

    /**
     * Fills the snap panel from a compare result; any missing field or bad index throws and is
     * only logged, so fields set before the throw keep their new values.
     */
    public void setSnapInfo(UserImgCompareInfo userImgCompareInfo) {
        try {


            // The panel is hidden by page changes, stops and defualtstate, so each new result
            // makes it visible again.
            if (playSnap.getVisibility() == View.INVISIBLE) {
                playSnap.setVisibility(View.VISIBLE);
            }

            snapImg.setImageBitmap(CommenUtil.getBitmapFromByte(userImgCompareInfo.i_snapImg));
            // The library image is replaced only when i_iLibFlag is 1; otherwise the previous
            // library image stays in place.
            if (userImgCompareInfo.i_iLibFlag == 1) {
                libImg.setImageBitmap(CommenUtil.getBitmapFromByte(userImgCompareInfo.i_libImg));
            }


            // i_iBWMode 1, 2 and 3 pick black, white and VIP list; any other value throws
            // ArrayIndexOutOfBoundsException, which the catch below logs.
            userType.setText(getResources().getText(typeList[userImgCompareInfo.i_iBWMode - 1]));
            userName.setText(getResources().getString(R.string.snap_name) + "" + userImgCompareInfo.i_sLibName);
            // The capture time must have a date part and a time part split by a space; with no
            // space, time[1] throws and the hour field keeps its old text.
            String[] time = userImgCompareInfo.i_sCapTime.split(" ");
            userTime.setText(time[0]);
            userHour.setText(time[1]);


            // The pattern ".00" has no integer digit: 0.8734 gives 87.34 and shows "87.34%", but
            // 0.005 gives 0.5 and shows ".50%".
            DecimalFormat decimalFormat = new DecimalFormat(".00");
            String similarity = decimalFormat.format(userImgCompareInfo.i_fSimilarity * 100);

            userSimilarity.setText(getResources().getString(R.string.snap_similarity) + "" + similarity + "%");
            userCount.setText(getResources().getString(R.string.snap_count) + "" + userImgCompareInfo.i_iCount);


        } catch (Exception exception) {
            Log.i("snap_exception", exception.toString());
        }
    }

    /**
     * Any message on this handler, whatever its code, triggers refreshIMG; PlayLayout holds the
     * handler and decides when to send.
     */
    Handler refreshListhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refreshIMG();
            super.handleMessage(msg);
        }
    };

    /**
     * 设置选中状态
     *
     * @param onePageNum
     */
    public void setSelectPage(int onePageNum) {
        // Marks the matching page-size button for 1, 4, 9 or 16 and ignores any other value;
        // setChecked does not fire onClick, so the layout's grid is left as it is.
        switch (onePageNum) {
            case 1:
                radioButton1.setChecked(true);
                break;
            case 4:
                radioButton4.setChecked(true);
                break;
            case 9:
                radioButton9.setChecked(true);
                break;
            case 16:
                radioButton16.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * 方向控制
     *
     * @param btn
     * @param command
     */
    private void ExcuteCommand(View btn, int bg0, int bg1, int action,
                               byte command) {
        // A press lights the button and starts the move; only the release stops it, and any other
        // action such as move or cancel sends nothing.
        if (action == MotionEvent.ACTION_DOWN) {
            btn.setBackgroundResource(bg1);
            // Moves use the user step `length`, which onResume reloads from prefs with a default
            // of 3. Focus and aperture commands always send a fixed step of 2.
            if (command == MD_DOWN || command == MD_UP || command == MD_LEFT || command == MD_RIGHT
                    || command == CORE_UP_LEFT || command == CORE_UP_RIGHT || command == CORE_DOWN_LEFT
                    || command == CORE_DOWN_RIGHT) {

                System.out.println("发送云台命令：" + command + "," + "云台步长：" + length);
                playLayout.setPTZ(command, length);
            } else {
                System.out.println("发送云台命令：" + command + "," + "云台步长：0");
                playLayout.setPTZ(command, 2);
            }

        } else if (action == MotionEvent.ACTION_UP) {
            // Release always sends MD_STOP with step 0, whatever command the press sent.
            btn.setBackgroundResource(bg0);
            playLayout.setPTZ(MD_STOP, 0);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configuration(newConfig);
        // Push-to-talk is turned off on rotation and its button icon reset, so talk does not
        // continue after the talk button is hidden.
        if (playLayout.isPPT()) {
            playLayout.setPPT(false);
            Talkbtn.setImageResource(R.drawable.talk);
        }
    }

    public void configuration(Configuration newConfig) {
        // Landscape hides the title and menu bars, closes the sliding menu to its content and
        // locks it so a swipe cannot reopen it over the video.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLand = true;
            layoutTitle.setVisibility(View.GONE);
            layoutMenu.setVisibility(View.GONE);
            if (sm != null) {
                sm.showContent();
                sm.setSlidingEnabled(false);
            }

            // isLand is static, so other classes see the orientation this method last applied.
            fullScreenChange(isLand);
            playLayout.setLand(isLand);
        } else {
            isLand = false;
            layoutTitle.setVisibility(View.VISIBLE);
            layoutMenu.setVisibility(View.VISIBLE);

            if (sm != null) {
                sm.setSlidingEnabled(true);
            }

            fullScreenChange(isLand);
            playLayout.setLand(isLand);
        }

    }

    /**
     * 全屏变化
     *
     * @param flag
     */
    public void fullScreenChange(boolean flag) {

        // Uses the activity's window, so full screen affects the whole activity, not just this
        // fragment.
        Window window = context.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (!flag) {
            // Leaving full screen clears FLAG_FULLSCREEN through the attributes and also clears
            // FLAG_LAYOUT_NO_LIMITS, the reverse of the landscape branch.
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(params);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public void onPause() {
        // Passes a delay of 5000 with true; onResume calls stopDelayed(false, 0) and restarts
        // state polling.
        if (playLayout != null) {
            playLayout.stopDelayed(true, 5000);
        }
        // Closes AppMain's compare queue while paused, so results from the snap callback are not
        // added; onResume opens it again.
        appMain.compareInfoLimitQueue.setCanAdd(false);
        super.onPause();
        Log.i("ActivityFragment", "ActivityFragment-->onPause");
    }


    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.menu_btn: {
                if (sm != null) {
                    sm.showMenu();
                }
                break;
            }
            case R.id.menu_btn1: {
                // This is started through the activity, so request code ADDTOPLAY_MULTI comes back
                // to the activity's onActivityResult, not this fragment's.
                getActivity().startActivityForResult(new Intent(con, AcAddToPlay.class), PlayLayout.ADDTOPLAY_MULTI);
                break;
            }
            case R.id.play_snap: {
                // Opens the list of snap results kept in AppMain's compare queue.
                Intent intent = new Intent(getActivity(), AcPlaySnapList.class);
                startActivity(intent);
                break;
            }
            case R.id.btn_record: {
                // Writing a recording needs storage permission; the callback runs only after the
                // permission request finishes.
                PermissionCallback permissionRecordCallback = new PermissionCallback() {
                    @Override
                    public void PermissionResult(boolean permission) {
                        if (permission) {
                            try {

                                // When record returns false, the checkbox is unchecked, so it does
                                // not show recording when none started.
                                if (!playLayout.record()) {

                                    btnRecord.setChecked(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            Show.toast(getActivity(), R.string.permission_write);
                        }
                    }
                };
                // The same storage permission guards snapshots below, so both can write to
                // external storage.
                PermissonUtils.getInstance().requestPermissions(getActivity(), permissionRecordCallback,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                break;
            }
            case R.id.btn_snap: {
                PermissionCallback permissionCallback = new PermissionCallback() {
                    @Override
                    public void PermissionResult(boolean permission) {
                        if (permission) {
                            try {
                                playLayout.snap();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            Show.toast(getActivity(), R.string.permission_write);
                        }
                    }
                };
                PermissonUtils.getInstance().requestPermissions(getActivity(), permissionCallback,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            }
            // playAndStop toggles the current pane; when it returns false the snap panel is
            // hidden, since its result no longer matches a live view.
            case R.id.playview_cloud_stop:
                // 停止按钮
                if (!playLayout.playAndStop())
                    playSnap.setVisibility(View.INVISIBLE);
                break;
            case R.id.playview_cloud_stop_all:
                // The icon shows the next action: stop while playing, play once all are stopped.
                if (isStopAll) {
                    // 如果全部停止,则全部重新播放
                    playLayout.PlayAll();
                    isStopAll = false;
                    btnStopAll.setImageResource(R.drawable.liveview_stop);
                } else {
                    // 如果全部处于播放状态,则点击全部停.
                    isStopAll = true;
                    playLayout.StopAll();
                    playSnap.setVisibility(View.INVISIBLE);
                    btnStopAll.setImageResource(R.drawable.liveview_play);
                }
                break;
            case R.id.playview_cloud_ptz:
                // 云台
                showContolView(layoutPTZ);
                break;
            case R.id.playview_cloud_setting: {


                // Uses the node in focus in the layout, not the field playNode, which this local
                // shadows.
                PlayNode playNode = playLayout.getCurrentNode();
                if (playNode != null) {
                    Intent it = new Intent(con, AcModifyDevice.class);
                    it.putExtra("iConnMode", playNode.node.iConnMode);
                    it.putExtra("iChNo", 0);
                    it.putExtra("position", playNode.node.dwNodeId);
                    it.putExtra("fromMain", true);
                    // Started from the fragment, unlike menu_btn1, so the result comes back to
                    // this fragment's onActivityResult.
                    startActivityForResult(it, FgMkListManager.requestCode);
                } else {
                    Show.toast(getActivity(), R.string.no_device_selected);
                }

                break;
            }
            case R.id.playview_cloud_sound:
                // Flips audio on the current pane; the new icon is set later by
                // StateChange.isAudio, not here.
                if (!playLayout.getAudio()) {
                    playLayout.setIsAudio(true);
                } else {
                    playLayout.setIsAudio(false);
                }
                break;
            case R.id.playview_cloud_talk:
                // isSpeeking tracks the toggle talk mode; it is set only once the audio permission
                // is granted.
                if (!isSpeeking) {
                    PermissionCallback permissionCallbackTalk = new PermissionCallback() {
                        @Override
                        public void PermissionResult(boolean permission) {
                            if (permission) {
                                showVoiceDialog(true);
                                playLayout.setPPT(true);
                                isSpeeking = true;
                                btnTalk.setImageResource(R.drawable.playview_cloud_talk_h);
                            } else {
                                isSpeeking = false;
                                Show.toast(getActivity(), R.string.permission_audio);
                            }
                        }
                    };
                    PermissonUtils.getInstance().requestPermissions(getActivity(), permissionCallbackTalk,
                            Manifest.permission.RECORD_AUDIO);
                } else {
                    // Turning talk off calls setPPT(false) and dismisses the dialog; its dismiss
                    // listener repeats the same reset.
                    playLayout.setPPT(false);
                    showVoiceDialog(false);
                    isSpeeking = false;
                    btnTalk.setImageResource(R.drawable.playview_cloud_talk);
                }
                break;
            case R.id.playview_cloud_stream:
                showPopQuilt(btnStream);
                break;
            case R.id.liveview_page_one_img:
                // One pane shows only the current channel, playLayout.index, rather than the first
                // pane of the page.
                playLayout.setOnePageOneNum(playLayout.index);
                setSharedSharedPreferences(1);
                break;
            case R.id.liveview_page_four_img:
                // Each grid choice is also saved under ROW_TOTAL; the same pattern is repeated
                // below for 9 and 16.
                playLayout.setOnePageNum(4);
                setSharedSharedPreferences(4);
                break;
            case R.id.liveview_page_nine_img:
                playLayout.setOnePageNum(9);
                setSharedSharedPreferences(9);
                break;
            case R.id.liveview_page_sixteen_img:
                playLayout.setOnePageNum(16);
                setSharedSharedPreferences(16);
                break;
            case R.id.quality_high:
                // Stream type 0 is main (high) and 1 is sub (clear); the chosen option is colored
                // with the title color and the other greyed.
                playLayout.setMediaStreamType(0);
                rbSubStream.setTextColor(getResources().getColor(R.color.black_disable_color));
                rbMainStream.setTextColor(getResources().getColor(R.color.bg_title_color));
                quiltPop.dismiss();
                Show.toast(getActivity(), R.string.stream_change);
                break;
            case R.id.quality_clear:
                playLayout.setMediaStreamType(1);
                rbSubStream.setTextColor(getResources().getColor(R.color.bg_title_color));
                rbMainStream.setTextColor(getResources().getColor(R.color.black_disable_color));
                quiltPop.dismiss();
                Show.toast(getActivity(), R.string.stream_change);
                break;
            default:
                break;
        }
    }

    /**
     * 播放窗口归为默认状态
     */
    public void defualtstate() {
        /**
         * 重置全部停止状态，隐藏抓拍缩略图
         */
        isStopAll = false;
        // Resets the stop-all toggle to its playing state and hides the snap panel; callers run it
        // before loading new data.
        btnStopAll.setImageResource(R.drawable.liveview_stop);
        playSnap.setVisibility(View.INVISIBLE);

    }

    public void showPopQuilt(View view) {
        // Recolors the two options from the stream type the layout reports each time the popup
        // opens, since the stream can change elsewhere.
        int currentStream = playLayout.getStreamType();
        if (currentStream == 1) {
            rbSubStream.setTextColor(getResources().getColor(R.color.bg_title_color));
            rbMainStream.setTextColor(getResources().getColor(R.color.black_disable_color));
        } else {
            rbSubStream.setTextColor(getResources().getColor(R.color.black_disable_color));
            rbMainStream.setTextColor(getResources().getColor(R.color.bg_title_color));
        }
        int[] parent = new int[2];
        view.getLocationOnScreen(parent);
        // Centers the popup over the button, ending 5 dp above it. Example: button at x 200, width
        // 80, and a popup 60 dp wide at density 2 (120 px) gives x 200+40-60 = 180; with top y
        // 1500, 105 dp = 210 px gives y 1290.
        quiltPop.showAtLocation(view, Gravity.NO_GRAVITY, parent[0]
                + view.getWidth() / 2 - quiltPop.getWidth() / 2, parent[1]
                - DensityUtil.dip2px(context, 105));
    }

    /**
     * 显示云台、视频流、讲话控件
     *
     * @param view
     */
    void showContolView(View view) {
        // Acts as a toggle: a hidden panel opens only while video plays, otherwise a toast is
        // shown; a visible one closes every panel.
        if (view.getVisibility() == View.GONE) {

            if (!playLayout.isPlayed()) {
                Show.toast(con, R.string.noPlay);
            } else {
                view.setVisibility(View.VISIBLE);
                if (view.equals(layoutPTZ)) {
                    // Built the first time the PTZ panel opens and reused after that; the panel
                    // gets the layout so it can send PTZ commands.
                    if (ptzControlPanel == null) {
                        ptzControlPanel = new PTZControlPanel(this.getActivity(), layoutPTZ, playLayout);
                    }
                    // PTZ works on one camera, so the grid switches to the current channel alone
                    // and paging is blocked until the panel closes.
                    playLayout.setOnePageOneNum(playLayout.index);
                    playLayout.setCanScroll(false);
                    btnTalk.setImageResource(R.drawable.playview_cloud_talk);
                    btnPTZ.setImageResource(R.drawable.liveview_ptz_sel);
                    btnStream.setImageResource(R.drawable.liveview_quality);
                    RadioGrouppageIndicatorView.setVisibility(View.GONE);
                    layoutStream.setVisibility(View.GONE);
                    Talkbtn.setVisibility(View.GONE);


                } else if (view.equals(layoutStream)) {
                    btnTalk.setImageResource(R.drawable.playview_cloud_talk);
                    btnPTZ.setImageResource(R.drawable.liveview_ptz);
                    btnStream.setImageResource(R.drawable.liveview_quality_sel);
                    layoutPTZ.setVisibility(View.GONE);
                    RadioGrouppageIndicatorView.setVisibility(View.GONE);
                    Talkbtn.setVisibility(View.GONE);

                } else if (view.equals(Talkbtn)) {
                    btnTalk.setImageResource(R.drawable.playview_cloud_talk_h);
                    btnPTZ.setImageResource(R.drawable.liveview_ptz);
                    btnStream.setImageResource(R.drawable.liveview_quality);
                    layoutPTZ.setVisibility(View.GONE);
                    layoutStream.setVisibility(View.GONE);
                    RadioGrouppageIndicatorView.setVisibility(View.GONE);

                }
            }
        } else {
            // Closing always brings back paging and the page-size bar and hides the PTZ, stream
            // and talk panels together, whichever one was open.
            if (view.equals(layoutPTZ)) {
                ptzControlPanel.clearCheck();
            }
            playLayout.setCanScroll(true);
            btnTalk.setImageResource(R.drawable.playview_cloud_talk);
            btnPTZ.setImageResource(R.drawable.liveview_ptz);
            btnStream.setImageResource(R.drawable.liveview_quality);
            layoutPTZ.setVisibility(View.GONE);
            layoutStream.setVisibility(View.GONE);
            Talkbtn.setVisibility(View.GONE);
            RadioGrouppageIndicatorView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Touch handler for push-to-talk and PTZ buttons; it picks the action from the view id and
     * sends commands on press and release.
     */
    public class OnCloudClick implements View.OnTouchListener {

        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            final int action = arg1.getAction();
            try {
                switch (arg0.getId()) {
                    case R.id.talk: {
                        // Audio permission is asked on each press; talk starts only after it is
                        // granted, so a release that comes first just sends setPPT(false).
                        if (action == MotionEvent.ACTION_DOWN) {
                            PermissionCallback permissionCallback = new PermissionCallback() {
                                @Override
                                public void PermissionResult(boolean permission) {
                                    if (permission) {
                                        Talkbtn.setImageResource(R.drawable.talk_h);
                                        playLayout.setPPT(true);
                                    } else {
                                        Show.toast(getActivity(), R.string.permission_audio);
                                    }
                                }
                            };
                            PermissonUtils.getInstance().requestPermissions(getActivity(), permissionCallback,
                                    Manifest.permission.RECORD_AUDIO);
                        } else if (action == MotionEvent.ACTION_UP) {
                            Talkbtn.setImageResource(R.drawable.talk);
                            playLayout.setPPT(false);
                        }
                        break;
                    }
                    case R.id.btn_left: {
                        ExcuteCommand(left, R.drawable.btn_left_0,
                                R.drawable.btn_left_1, action, MD_LEFT);
                        break;
                    }
                    case R.id.btn_right: {
                        ExcuteCommand(right, R.drawable.btn_right_0,
                                R.drawable.btn_right_1, action, MD_RIGHT);
                        break;
                    }

                    case R.id.btn_up: {
                        ExcuteCommand(up, R.drawable.btn_up_0, R.drawable.btn_up_1,
                                action, MD_UP);
                        break;
                    }
                    case R.id.btn_left_up: {
                        ExcuteCommand(leftUp, R.drawable.btn_left_up_0,
                                R.drawable.btn_left_up_1, action, CORE_UP_LEFT);
                        break;
                    }
                    case R.id.btn_right_up: {
                        ExcuteCommand(rightUp, R.drawable.btn_right_up_0,
                                R.drawable.btn_right_up_1, action, CORE_UP_RIGHT);
                        break;
                    }
                    case R.id.btn_down:
                        ExcuteCommand(down, R.drawable.btn_down_0,
                                R.drawable.btn_down_1, action, MD_DOWN);
                        break;
                    case R.id.btn_left_down:
                        ExcuteCommand(leftDown, R.drawable.btn_left_down_0,
                                R.drawable.btn_left_down_1, action, CORE_DOWN_LEFT);
                        break;
                    case R.id.btn_right_down:
                        ExcuteCommand(rightDown, R.drawable.btn_right_down_0,
                                R.drawable.btn_right_down_1, action,
                                CORE_DOWN_RIGHT);
                        break;
                    case R.id.btn_foucos_add:
                        ExcuteCommand(btnFocusAdd, R.drawable.btn_focus_add,
                                R.drawable.btn_focus_add_h, action,
                                ACTION_FOCUSADD);
                        break;
                    case R.id.btn_foucos_sub:
                        ExcuteCommand(btnFocusSub, R.drawable.btn_focus_sub,
                                R.drawable.btn_focus_sub_h, action,
                                ACTION_FOCUSReduce);
                        break;
                    case R.id.btn_aperture_add:
                        ExcuteCommand(btnApertureAdd,
                                R.drawable.btn_aperture_add,
                                R.drawable.btn_aperture_add_h, action,
                                ACTION_ZOOMReduce);
                        break;
                    case R.id.btn_aperture_sub:
                        ExcuteCommand(btnApertureSub,
                                R.drawable.btn_aperture_sub,
                                R.drawable.btn_aperture_sub_h, action,
                                ACTION_ZOOMADD);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true consumes every event, so the button's own click handling never runs
            // for these views.
            return true;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup arg0, int arg1) {

    }


    /**
     * commit writes the value synchronously, so it is on disk before this method returns.
     */
    public void setSharedSharedPreferences(int number) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(ROW_TOTAL, number);
        editor.commit();
    }

    /**
     * Receives PlayLayout state callbacks and mirrors them in the button icons and the shared
     * playerState.
     */
    class StateChange implements StateChangeListener {

        public void stateChange(int index, int state, String frameRate, String devName, int onePageNum) {
            // Every state is stored in the static playerState before any icon work.
            playerState = state;
            // STATE and STOP leave isStopAll as it is. Any other state means something is playing
            // again, so the next click stops all instead of playing all, and the icon says so.
            if ((state != PlayLayout.STATE) && (state != PlayLayout.STOP)) {
                isStopAll = false;
                btnStopAll.setImageResource(R.drawable.liveview_stop);
            }
        }

        @Override
        public void isPlaying(int index, boolean isPlay) {
            // The icon shows the next action: the play icon while playing and the pause icon
            // otherwise.
            if (isPlay) {
                btnStop.setImageResource(R.drawable.playview_play);
            } else
                btnStop.setImageResource(R.drawable.playview_puase);
        }

        @Override
        public void isRecord(int index, boolean isRecord) {
            // Keeps the checkbox in step with the layout's recording state, including stops that
            // start in the layout rather than here.
            btnRecord.setChecked(isRecord);
        }

        @Override
        public void isAudio(int index, boolean isAudio) {
            if (isAudio) {
                btnSound.setImageResource(R.drawable.playview_cloud_sound_h);
            } else
                btnSound.setImageResource(R.drawable.playview_cloud_sound);
        }

        @Override
        public void isTalk(int index, boolean isTalk) {

        }

        public void showControlBtn(int index, boolean isShow) {
            Log.w(TAG + "isShow", "isShow :---->" + isShow);

        }

        public void isMainStream(int index, int streamType) {

        }
    }

    /**
     * Implements the stop-layout callbacks with empty bodies, so these events change nothing on
     * this screen.
     */
    class ShowStopLayout implements PlayLayout.ShowStopLayoutListener {
        boolean isShown = false;

        public void showStateListener(boolean isHasDevie) {
        }

        public void isStop(boolean isShown) {

        }

        public void isMoveVisibleListener(boolean isShow) {

        }

        boolean isMoveed = false;
    }

    /**
     * 停止
     */
    public void Stop() {
        // Stops the layout's run and puts back the live-category title, but only when the fragment
        // is visible.
        playLayout.stopRun();
        if (isVisible())
            tvTitle.setText(titleName);
    }

    public SlidingMenu getSm() {
        return sm;
    }

    public void setSm(SlidingMenu sm) {
        this.sm = sm;
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("slide", "ActivityFragment-->onStop");
    }

    /**
     * 获取数据条数
     *
     * @return
     */
    public long getDataCount() {
        // Returns 0 when no layout was ever built, such as when no view was created.
        return playLayout == null ? 0 : playLayout.getDataCount();
    }

    /**
     * 停止所有
     */
    public void stopAll() {
        // Clears the run flag first, then asks for a stop with a 100 delay, much shorter than the
        // 5000 used in onPause.
        playLayout.setRun(false);
        playLayout.stopDelayed(true, 100);

    }

    @Override
    public void onResume() {
        // Step for PTZ moves, 3 when the pref was never written.
        length = SharedPrefsUtil.getValue(context, "progresslength", 3);
        if (playLayout != null) {
            // Calls stopDelayed with false and 0 to set against the delayed stop from onPause,
            // then restarts state polling.
            playLayout.stopDelayed(false, 0);
            playLayout.startGetState();
        }
        appMain.compareInfoLimitQueue.setCanAdd(true);

        super.onResume();
    }

    @Override
    public void onStart() {
        Log.i("ActivityFragment", "ActivityFragment-->onStart");
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // The data count is read after super.onDestroy and added to AppMain's count for this run.
        // Without a view there is no layout and no count. Talk still on ends with the screen.
        if (playLayout != null) {
            playLayout.stopDelayed(true, 5000);
        }
        // Dismissing runs the dialog's dismiss listener, which clears runFlag so the level
        // thread's loop ends.
        if (mRecordDialog != null) {
            mRecordDialog.dismiss();
        }
        Log.i("ActivityFragment", "ActivityFragment-->onDestroy");
        super.onDestroy();
        // 保存数据条数
        long count = getDataCount();
        // appMain is null when onCreateView never ran, so the count is dropped in that case.
        if (appMain != null) {
            appMain.addDataCount(count);
        }
    }

    @Override
    public void onDestroyView() {
        Log.i("ActivityFragment", "ActivityFragment-->onDestroyView");
        super.onDestroyView();

    }

    @Override
    public View getView() {
        // Logs each call; getView is called often by the framework, so these entries can be
        // frequent.
        Log.i("ActivityFragment", "ActivityFragment-->getView");
        return super.getView();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /*************************
     * 录音对话框
     *******************************/
    private double voiceValue = 0.0;
    /**
     * Dialog views are looked up in intDialog; setDialogImage changes dialogImg to show the level.
     */
    private ImageView dialogImg;
    private TextView dialogTextView;
    private Dialog mRecordDialog;
    /**
     * True while toggle talk mode is on; the talk button and the dialog's dismiss listener both
     * reset it.
     */
    private boolean isSpeeking = false;
    /**
     * Controls the level thread's loop; showVoiceDialog and the dismiss listener both set it.
     */
    private boolean runFlag = false;
    private Thread mRecordThread;

    private void showVoiceDialog(boolean display) {
        // Each display=true call starts a new level thread; display=false only dismisses the
        // dialog, and its listener then stops the thread.
        runFlag = display;
        if (runFlag) {
            mRecordThread = new Thread(recordThread);
            mRecordThread.start();
            mRecordDialog.show();
        } else
            mRecordDialog.dismiss();
    }

    private void intDialog() {
        if (mRecordDialog == null) {
            // Built once and reused; cancelable and closed by an outside tap, and either one ends
            // talk through the dismiss listener.
            mRecordDialog = new Dialog(con, R.style.Dialogstyle);
            mRecordDialog.setContentView(R.layout.dialog_record);
            mRecordDialog.setCancelable(true);
            mRecordDialog.setCanceledOnTouchOutside(true);
            // Any dismissal, by button, outside tap, back or onDestroy, turns talk off and resets
            // the talk state and icon.
            mRecordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    runFlag = false;
                    playLayout.setPPT(false);
                    isSpeeking = false;
                    btnTalk.setImageResource(R.drawable.playview_cloud_talk);
                }
            });

            dialogImg = (ImageView) mRecordDialog.findViewById(R.id.record_dialog_img);
            dialogTextView = (TextView) mRecordDialog.findViewById(R.id.record_dialog_txt);
        }
        // Runs on every call, even when the dialog already exists; the value is in scaled pixels.
        dialogTextView.setTextSize(14);
    }

    private Runnable recordThread = new Runnable() {

        @Override
        public void run() {
            // Ticks every 200 ms, about five updates a second, until runFlag goes false.
            while (runFlag) {
                try {
                    Thread.sleep(200);
                    // The level is Math.random() * 12000, a value from 0 up to 12000 that changes
                    // the dialog image each tick.
                    voiceValue = Math.random() * 12000;
                    Message message = new Message();
                    message.obj = voiceValue;
                    recordHandler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

        }
    };

    @SuppressLint("HandlerLeak")
    private Handler recordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the UI thread, where the image view can be changed, so the worker thread
            // does not touch the view itself.
            setDialogImage((Double) msg.obj);
        }
    };

    // 录音时显示Dialog图片
    private void setDialogImage(double voiceValue) {
        // Picks one of six images by level band: 4200, for example, is over 3000 and under 5000,
        // so it shows the third frame.
        if (voiceValue < 600.0) {
            dialogImg.setImageResource(R.drawable.record_animate_01);
        } else if (voiceValue > 600.0 && voiceValue < 3000.0) {
            dialogImg.setImageResource(R.drawable.record_animate_02);
        } else if (voiceValue > 3000.0 && voiceValue < 5000.0) {
            dialogImg.setImageResource(R.drawable.record_animate_03);
        } else if (voiceValue > 5000.0 && voiceValue < 8000.0) {
            dialogImg.setImageResource(R.drawable.record_animate_04);
        } else if (voiceValue > 8000.0 && voiceValue < 10000.0) {
            dialogImg.setImageResource(R.drawable.record_animate_05);
        } else if (voiceValue > 10000.0) {
            dialogImg.setImageResource(R.drawable.record_animate_06);
        }
    }
}
