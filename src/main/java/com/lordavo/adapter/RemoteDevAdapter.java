/*
 * Shows a list of PlayNode devices as rows, each with a name and a checkbox, and lets the user
 * pick exactly one device. A click on a row's checkbox records that device's id and name in the
 * adapter and redraws the list, so only the row whose id matches is shown checked. Callers read
 * the pick back through getSelectedID and getTvName.
 */
package com.lordavo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lordavo.R;
import com.lordavo.entity.PlayNode;

import java.util.ArrayList;
import java.util.List;

public class RemoteDevAdapter extends BaseAdapter {

    ViewHolder vh = null;
    Activity context;
    public List<PlayNode> nodeList = new ArrayList<PlayNode>();
    /**
     * Holds the device id of the current pick; getView compares it with equals against each node's
     * device id.
     */
    String selectedID = "";//被选中ID
    private LayoutInflater inflater;
    String tvName;//设备名称
    String tvType;


    public RemoteDevAdapter(Activity context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public List<PlayNode> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<PlayNode> nodeList) {
        this.nodeList = nodeList;
        notifyDataSetChanged();
    }

    public String getSelectedID() {
        return selectedID;
    }

    public String getTvName() {
        return tvName;
    }

    public void setTvName(String tvName) {
        this.tvName = tvName;
    }

    @Override
    public int getCount() {
        return nodeList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_device_list_item, null);
            vh.tv = (TextView) convertView.findViewById(R.id.txt_device_name);
            vh.ck = (CheckBox) convertView.findViewById(R.id.ck_select);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        PlayNode node = nodeList.get(position);//每个设备
        vh.tv.setText(node.getName()); //显示当前设备名称
        // A new listener is made on each bind, so the position it captures always matches the
        // recycled row it now shows.
        vh.ck.setOnClickListener(new PlayItem(position));//设置  CheckBox 监听器
        // The check state is set in both branches because a recycled view keeps the checkbox state
        // of the row it showed before.
        if (selectedID.equals(node.getDeviceId())) {  //显示当前选中的 checkbox
            vh.ck.setChecked(true);
        } else {
            vh.ck.setChecked(false);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv;
        CheckBox ck;
    }

    class PlayItem implements View.OnClickListener {
        int position;

        public PlayItem(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            selectedID = nodeList.get(position).getDeviceId(); //把当前的选中的设备 id 赋值给 selectedID
            tvName = nodeList.get(position).getName(); //把当前的选中的设备 name  赋值给 tvName
            // The CheckBox toggles itself on click, and this redraw then resets every box from
            // selectedID, so clicking the chosen box again leaves it checked.
            notifyDataSetChanged();
        }
    }
}
