/*
 * Shows the device list held by the AppMain application object and reloads it from the server on
 * pull-to-refresh or after a device is added. A server reply reaches GetDevListhandler, and
 * getDevList turns it into PlayNode objects, stores them in appMain and calls RefreshListView.
 * That call starts GetList1, which reads the child node list from appMain on a worker thread and
 * swaps it into nodeList and the adapter on the UI thread. A click on a DVR row toggles its
 * expansion and copies the flag to appMain's matching node, while a click on a camera row is
 * handed to the play listener. The sliding menu and the listener have to be set before the view is
 * built, as initeView reads both once.
 */
package com.lordavo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseDevList;
import com.Player.web.websocket.ClientCore;
import com.lordavo.AcAddP2PDevice;
import com.lordavo.AcMain;
import com.lordavo.AppMain;
import com.lordavo.R;
import com.lordavo.adapter.DeviceManagerAdapterNew;
import com.lordavo.entity.OnClickItemToAddListener;
import com.lordavo.entity.PlayNode;
import com.lordavo.entity.Show;
import com.lordavo.utils.CommonData;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: FgMkListManager
 */
@SuppressLint("HandlerLeak")
public class FgMkListManager extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Kept across onCreateView calls, so the widgets and the adapter are created only once.
     */
    private View view;
    private Button btnAdd, btnMenu;

    private SwipeRefreshLayout swipeLayout;

    private Activity con;
    private SlidingMenu sm;
    public AppMain appMain;
    private ListView listView;
    private List<PlayNode> addToPlayNodeList;
    public DeviceManagerAdapterNew deviceManagerAdapter;
    /**
     * Replaced as a whole in GetList1.onPostExecute; onItemClick indexes into it by row position,
     * so it must hold what the adapter shows.
     */
    public List<PlayNode> nodeList = new ArrayList<PlayNode>();
    OnClickItemToAddListener onClickItemToAddListener;

    public SlidingMenu getSm() {
        return sm;
    }

    public void setSm(SlidingMenu sm) {
        this.sm = sm;
    }

    public FgMkListManager() {
        addToPlayNodeList = new ArrayList<PlayNode>();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("slide", "liveFragment-onCreateView");
        con = getActivity();
        // appMain is set on every onCreateView before RefreshListView, since RefreshListView does
        // nothing while appMain is null.
        appMain = (AppMain) con.getApplication();
        addToPlayNodeList.clear();
        if (view == null) {
            initeView(inflater, container);
        }
        // The list reloads from appMain each time the view is handed out, even when the cached
        // view is reused.
        RefreshListView();
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }
    @Override
    public void onResume() {
        Log.w("onResume","onResume--------->FgListManagerNew");
        super.onResume();
    }

    public void setOnClickItemToAddListener(OnClickItemToAddListener onClickItemToAddListener) {
        this.onClickItemToAddListener = onClickItemToAddListener;
    }

    @SuppressLint("InlinedApi")
    public void initeView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fg_mk_list_manager, container, false);
        btnMenu = (Button) view.findViewById(R.id.menu_btn);
        btnAdd = (Button) view.findViewById(R.id.btn_add);
        btnMenu.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.lvLive);
        // The adapter gets a reference to this fragment.
        deviceManagerAdapter = new DeviceManagerAdapterNew(con, this);
        // The listener is copied to the adapter only here, so a listener set after the view exists
        // does not reach the adapter, though onItemClick still uses the field.
        deviceManagerAdapter.setOnClickItemToAddListener(onClickItemToAddListener);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setAdapter(deviceManagerAdapter);

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this); // 设置下拉监听
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Without a sliding menu set before the view is built, the menu button is hidden.
        if (sm == null) {
            btnMenu.setVisibility(View.GONE);
        }
    }
    @SuppressLint("HandlerLeak")
    private Handler GetDevListhandler = new Handler(){
        public void handleMessage(Message msg) {
            getDevList(msg);
        };
    };
    // 刷新数据
    public void RefreshListView() {
        Log.d("RefreshListView", "RefreshListView---->");

        // Each call starts its own GetList1; when calls overlap, the task that finishes last sets
        // the list.
        if (appMain != null) {
            GetList1 task = new GetList1();
            task.execute();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        Log.i("onPause", "onPause---->FgListManagerNew");
    }

    @Override
    public void onStop() {
        addToPlayNodeList.clear();
        super.onStop();
        Log.i("slide", "liveFragment--onStop");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
            {
                Intent it = new Intent(con, AcAddP2PDevice.class);
                // The static requestCode lets onActivityResult recognise the reply from the
                // add-device screen.
                startActivityForResult(it, requestCode);
            }
            break;
            case R.id.menu_btn:
                back();
                break;

            default:
                break;
        }
    }
    public void back(){
        // Requires the host activity to be AcMain; any other activity fails the cast.
        AcMain acMain = (AcMain) con;
        if (acMain.isChooseToPlay) {
            acMain.fragmentTransaction(0);
        } else {
            if (sm != null) {
                sm.showMenu();
            }
        }
    }
    public static int requestCode = 10;

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,long id) {
        // position indexes nodeList, which matches the adapter's rows because both are set
        // together in onPostExecute.
        PlayNode node = nodeList.get(position);
        if (node.IsDvr()) {
            node.isExanble = !node.isExanble;
            //同步appmain里面的isExanble
            for (int i = 0; i < appMain.getNodeList().size(); i++) {
                // The match is by dwNodeId, and only the first matching node in appMain's list is
                // updated.
                if (node.getNode().dwNodeId.equals(appMain.getNodeList()
                        .get(i).getNode().dwNodeId)) {
                    appMain.getNodeList().get(i).isExanble = node.isExanble;
                    break;
                }
            }
            // The list is reloaded from appMain so that the toggled flag is shown.
            RefreshListView();
        } else {
            if (node.isCamera()) {
                // A camera is played only when a listener is set and the adapter's selector is
                // hidden; rows that are neither DVR nor camera are ignored.
                if (onClickItemToAddListener != null && !this.deviceManagerAdapter.isShowSelecter()) {
                    onClickItemToAddListener.playItemNode(nodeList.get(position));
                }
            }

        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    public void onRefresh()
    {

        // The spinner stops when getDevList fails, or when the GetList1 that a successful reply
        // starts finishes.
        ClientCore client=ClientCore.getInstance();
        client.getNodeList("", 0, 0,this.GetDevListhandler);
    }
    class GetList1 extends AsyncTask<Void, Void, Void> {// loadData
        List<PlayNode> list;

        public GetList1() {
            super();
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread; the result becomes nodeList and goes to the adapter only in
            // onPostExecute, on the UI thread, so a click always reads the list shown.
            list = appMain.getAllChildNodeList();
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // The spinner is stopped only if it is showing, since RefreshListView also runs
            // without a pull.
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
            nodeList = list;
            deviceManagerAdapter.setNodeList(nodeList);
            super.onPostExecute(result);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("onActivityResult", "fgListonActivityResult: requestCode="
                + requestCode + ",resultCode=" + resultCode);
        // Only a RESULT_OK reply from the add-device screen fetches the list again; a cancel
        // changes nothing.
        if (requestCode == FgMkListManager.requestCode && resultCode == Activity.RESULT_OK) {
            ClientCore client=ClientCore.getInstance();
            client.getNodeList("", 0, 0,this.GetDevListhandler);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    void getDevList(Message msg) {
        // msg.obj must be a ResponseDevList or null; a null reply or a reply with no header counts
        // as a failure, and msg.what is logged.
        ResponseDevList info = (ResponseDevList) msg.obj;
        if (info != null && info.h != null) {
            // 200 is the only code treated as success; any other code logs, stops the spinner and
            // says so, and the current list stays as it was.
            if (info.h.e == 200) {
                List<DevItemInfo> nodes = info.b.nodes;
                List<PlayNode> nodeInfoList = new ArrayList<PlayNode>();
                // Null entries in the reply are skipped, so the new list can be shorter than
                // nodes.
                for (int i = 0; i < nodes.size(); i++) {
                    DevItemInfo node = nodes.get(i);
                    if (node != null) {
                        PlayNode nodeInfo = PlayNode.ChangeData(node);
                        nodeInfoList.add(nodeInfo);
                    }
                }
                // GetChildrenRoute processes the converted list before it replaces appMain's node
                // list.
                CommonData.GetChildrenRoute(nodeInfoList);
                appMain.setNodeList(nodeInfoList);
                // The displayed list is rebuilt from appMain, and the GetList1 this starts also
                // stops the spinner.
                this.RefreshListView();


            } else {
                Log.e("getNodeList","获取设备列表失败!code="+ info.h.e);
                swipeLayout.setRefreshing(false);
                Show.toast(con, R.string.dev_list_failed);
            }
        } else {
            Log.e("getNodeList","获取设备列表失败! error=" + msg.what);
            swipeLayout.setRefreshing(false);
            Show.toast(con, R.string.dev_list_failed);
        }
    }
}
