/*
 * Lists face-match snapshots held in a LimitQueue, one row per UserImgCompareInfo with its
 * picture, library name, list type, match count and capture time. The queue reference is kept
 * rather than copied, so rows reflect its contents each time getCount and getView run.
 */
package com.lordavo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Player.Core.UserImg.UserImgEntity.UserImgCompareInfo;
import com.Player.Core.Utils.CommenUtil;
import com.lordavo.R;
import com.lordavo.entity.LimitQueue;

public class SnapListAdapter extends BaseAdapter{


	private LayoutInflater inflater;
	ViewHolder vh = null;
	private LimitQueue<UserImgCompareInfo> compareInfoLimitQueue;
	Activity context;
    /**
     * This array is indexed by i_iBWMode - 1, so modes 1, 2 and 3 select the black, white and VIP
     * list labels. Any value outside 1 to 3 throws ArrayIndexOutOfBoundsException in getView.
     */
    private int[] typeList = {R.string.black_list,R.string.white_list,R.string.vip_list};
	public SnapListAdapter(Activity context,LimitQueue<UserImgCompareInfo> compareInfoLimitQueue) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.compareInfoLimitQueue = compareInfoLimitQueue;
	}


	@Override
	public int getCount() {
		return compareInfoLimitQueue.size();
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
			convertView = inflater.inflate(R.layout.list_snap_item, null);
			vh.userImg = (ImageView) convertView.findViewById(R.id.snap_img);
			vh.userName = (TextView) convertView.findViewById(R.id.snap_name);
			vh.userType = (TextView) convertView.findViewById(R.id.snap_type);
			vh.userCount = (TextView) convertView.findViewById(R.id.snap_count);
			vh.snapTime = (TextView) convertView.findViewById(R.id.snap_time);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
        UserImgCompareInfo userImgCompareInfo = compareInfoLimitQueue.get(position);

		vh.userName.setText(userImgCompareInfo.i_sLibName);
		String mode = context.getString(typeList[userImgCompareInfo.i_iBWMode-1]);
		vh.userType.setText(mode+":");
		// The count is appended right after the localized prefix with no separator; for example, a
		// count of 3 gives the prefix text followed directly by 3.
		vh.userCount.setText(context.getResources().getString(R.string.ci)+userImgCompareInfo.i_iCount);
		vh.snapTime.setText(userImgCompareInfo.i_sCapTime);
		// The snapshot is decoded from its byte array on every bind, on the UI thread.
		vh.userImg.setImageBitmap(CommenUtil.getBitmapFromByte(userImgCompareInfo.i_snapImg));
		return convertView;
	}

	class ViewHolder{
		ImageView userImg;
		TextView userName;
		TextView userType;
		TextView userCount;
		TextView snapTime;
	}

}
