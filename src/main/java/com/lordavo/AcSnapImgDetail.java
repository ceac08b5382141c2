/*
 * Shows one face comparison result. onCreate reads the entry at the "position" extra of
 * appMain.compareInfoLimitQueue, and initView writes its fields into labels and decodes its
 * library and snapshot images. Sex and emotion codes go through getTextFromSex and
 * getTextFromEmotion to string resources.
 */
package com.lordavo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Player.Core.UserImg.UserImgEntity.UserImgCompareInfo;
import com.Player.Core.Utils.CommenUtil;

import java.text.DecimalFormat;

public class AcSnapImgDetail extends Activity {
	private TextView userName, userAge, userMoji, userCount, userGlass,userMask;
	private TextView userNo, userSex, userSimlity, userType;
	private ImageView lidImg, snapImg;
	private AppMain appMain;
	private Button mBack;
	private UserImgCompareInfo userImgCompareInfo;
	/**
	 * Indexed by i_iBWMode minus one: mode 1 gives black_list, 2 gives white_list and 3 gives
	 * vip_list.
	 */
	private int[] typeList = new int[]{R.string.black_list, R.string.white_list, R.string.vip_list};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_snap_img_detail);
		appMain = (AppMain) getApplication();
		mBack = (Button) findViewById(R.id.back_btn);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		userName = (TextView) findViewById(R.id.user_name);
		userAge = (TextView) findViewById(R.id.user_age);
		userMoji = (TextView) findViewById(R.id.user_emoji);
		userCount = (TextView) findViewById(R.id.user_count);
		userGlass = (TextView) findViewById(R.id.user_glasses);
		userNo = (TextView) findViewById(R.id.user_no);
		userSex = (TextView) findViewById(R.id.user_sex);
		userSimlity = (TextView) findViewById(R.id.user_similarity);
		userType = (TextView) findViewById(R.id.user_type);
		userGlass = (TextView) findViewById(R.id.user_glasses);
		userMask = (TextView) findViewById(R.id.user_mask);
		lidImg = (ImageView) findViewById(R.id.lib_img);
		snapImg = (ImageView) findViewById(R.id.snap_img);
		int position = getIntent().getIntExtra("position", 0);
		userImgCompareInfo = appMain.compareInfoLimitQueue.get(position);
		// A missing entry closes the screen before any label is filled.
		if (userImgCompareInfo == null) {
			finish();
		} else {
			initView(userImgCompareInfo);
		}
	}

	public void initView(UserImgCompareInfo userImgCompareInfo) {

		userType.setText(getResources().getString(typeList[userImgCompareInfo.i_iBWMode-1]));
		// The pattern keeps two decimals and has no required integer digit. For example, 0.8765
		// becomes "87.65", while 0.005 becomes ".50".
		DecimalFormat df = new DecimalFormat( ".00");
		String similarity = df.format(userImgCompareInfo.i_fSimilarity * 100);
		userSimlity.setText(getResources().getString(R.string.snap_similarity) + similarity + "%");

		userSex.setText(getResources().getString(R.string.snap_sex) + getTextFromSex(userImgCompareInfo.i_iGender));
		userAge.setText(getResources().getString(R.string.snap_age) + userImgCompareInfo.i_iAge);
		userName.setText(getResources().getString(R.string.snap_name) + userImgCompareInfo.i_sLibName);
		userCount.setText(getResources().getString(R.string.snap_count) + userImgCompareInfo.i_iCount);
		userNo.setText(getResources().getString(R.string.snap_number) + userImgCompareInfo.i_sLibNum);
		userMoji.setText(getResources().getString(R.string.emoji)+getTextFromEmotion(userImgCompareInfo.i_iEmotion));
		// For glasses and mask, a value of 0 shows the "no" string and any other value shows
		// "yes".
		userGlass.setText(getResources().getString(R.string.glasses)+(userImgCompareInfo.i_iGlasses == 0?getResources().getString(R.string.no):getString(R.string.yes)));
		userMask.setText(getResources().getString(R.string.mask)+(userImgCompareInfo.i_iMask == 0?getResources().getString(R.string.no):getString(R.string.yes)));
		// The library picture is decoded only when bytes are present and i_iLibFlag is 1. If
		// decoding yields no bitmap, the view keeps its current image.
		if (userImgCompareInfo.i_libImg.length > 0 && userImgCompareInfo.i_iLibFlag == 1) {
			Bitmap bitmap = CommenUtil.getBitmapFromByte(userImgCompareInfo.i_libImg);
			if (bitmap != null)
				lidImg.setImageBitmap(bitmap);
		}

		if (userImgCompareInfo.i_snapImg.length > 0) {
			Bitmap bitmap = CommenUtil.getBitmapFromByte(userImgCompareInfo.i_snapImg);
			if (bitmap != null)
				snapImg.setImageBitmap(bitmap);
		}
	}

	/**
	 * Code 1 maps to sex_man, 2 maps to sex_girl, and every other value maps to unknown.
	 */
	public String getTextFromSex(int sex) {
		int textID = 0;
		switch (sex) {
			case 1:
				textID = R.string.sex_man;
				break;
			case 2:
				textID = R.string.sex_girl;
				break;
			default:
				textID = R.string.unknown;
				break;
		}
		return getString(textID);
	}

	/**
	 * Only the codes 15, 16, 18, 19 and 23 have their own strings; any other code, 17 included,
	 * shows unknown.
	 */
	private String getTextFromEmotion(int emoji) {
		int emojiTextId = R.string.unknown;
		switch (emoji) {
			case 15:
				emojiTextId = R.string.angry;
				break;
			case 16:
				emojiTextId = R.string.clam;
				break;
			case 18:
				emojiTextId = R.string.happy;
				break;
			case 19:
				emojiTextId = R.string.sad;
				break;
			case 23:
				emojiTextId = R.string.surprised;
				break;
			default:
				break;
		}
		return getString(emojiTextId);
	}

}
