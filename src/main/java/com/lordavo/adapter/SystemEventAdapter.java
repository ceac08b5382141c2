/*
 * Shows system event messages, each with a title, an HTML-formatted body, a time and a new-item
 * marker. Unread messages get a tappable marker. Tapping it clears the flag in AppMain's message
 * list and reloads the adapter from that list, which hides the marker on redraw. Tapping the body
 * clears the same flag without redrawing.
 */
package com.lordavo.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavo.AppMain;
import com.lordavo.R;
import com.lordavo.entity.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class SystemEventAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<MessageInfo> nodeList = new ArrayList<MessageInfo>();
    private AppMain appMain;
    Context context;

    public SystemEventAdapter(Context context) {
        this.context = context;
        appMain = (AppMain) context.getApplicationContext();
        inflater = LayoutInflater.from(context);
    }

    public List<MessageInfo> getNodeList() {
        return nodeList;
    }

    /**
     * Keeps the given list object and redraws. ClearItem passes AppMain's message list here, so
     * after the first marker tap the adapter and the application share one list.
     */
    public void setNodeList(ArrayList<MessageInfo> nodeList) {
        this.nodeList = nodeList;
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_system_event_item, null);
            vh.tv = (TextView) convertView.findViewById(R.id.show_title);
            vh.tvContent = (TextView) convertView.findViewById(R.id.show_txt);
            vh.img = (ImageView) convertView.findViewById(R.id.item_new);
            vh.tvTime = (TextView) convertView.findViewById(R.id.show_time);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        MessageInfo node = nodeList.get(position);
        // Only unread rows get a listener. Read rows hide the marker, which a recycled view may
        // still show, so visibility is set in both branches.
        if (node.isNew()){
            vh.img.setVisibility(View.VISIBLE);
            vh.img.setOnClickListener(new ClearItem(position,node.getAlarmId()));//设置  ImageView 监听器
        }
        else {
            vh.img.setVisibility(View.GONE);

        }
        vh.tv.setText(node.getTitle());
        // The message is parsed as HTML, and the LinkMovementMethod set below makes any links in
        // it clickable.
        vh.tvContent.setText(Html.fromHtml(node.getMessage()));
        // This reads AppMain's message list at this row's position, so it depends on that list
        // having the same order as the adapter's list. No refresh follows, so the marker stays
        // visible until the next redraw.
        vh.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                (appMain.getMsgList().get(position)).setNew(false);
            }
        });
        vh.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        vh.tvTime.setText(node.getTime());

        return convertView;
    }

    class ViewHolder {
        TextView tv;
        ImageView img;
        TextView tvContent;
        TextView tvTime;
    }

    class ClearItem implements View.OnClickListener {
        int position;
        String alarmId;

        public ClearItem(int position, String alarmId) {
            this.position = position;
            this.alarmId = alarmId;
        }

        @Override
        public void onClick(View v) {

            (appMain.getMsgList().get(position)).setNew(false);
            setNodeList(appMain.getMsgList());

        }
    }

}
