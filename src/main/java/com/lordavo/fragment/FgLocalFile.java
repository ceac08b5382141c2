/*
 * Shows local videos and photos under two tabs, each a child fragment that replaces the other in
 * the fragmet_content container. isSelectVideo records the active tab and decides which child
 * receives each select-all, checkbox, select check and delete call. The edit button switches an
 * edit mode, held in the static visibility_Flag, that shows the select/delete menu and the
 * children's checkboxes. After a photo deletion the child FgLocalPhoto calls hideOption on this
 * fragment through getParentFragment. setSm has to be called before the view is created for the
 * sliding-menu button to appear.
 */
package com.lordavo.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavo.R;
import com.lordavo.entity.Show;
import com.lordavo.permission.PermissonUtils;
import com.slidingmenu.lib.SlidingMenu;

import java.lang.reflect.Field;

/**
 * 本地视频、照片父类
 */
public class FgLocalFile extends Fragment implements View.OnClickListener {
	private ImageView  ivDelete,ivSelect;
	private TextView tvPhoto,tvVideo;
	private View view;
	/**
	 * Static, so one flag is shared by every instance and read by child fragments; true while edit
	 * mode is on, and reset to false on each view creation.
	 */
	public static boolean visibility_Flag=false;
	public static boolean isLoadData=true;
	private Button btnEdit;
	/**
	 * True while the video tab is active; set only by the tab clicks and by initeView.
	 */
	private boolean isSelectVideo=true;
	private View localfile_menu;
	/**
	 * Toggled by the select-all button and cleared whenever edit mode ends or the tab changes, so
	 * the next tap always selects everything.
	 */
	private boolean isSelectAll;
	
	/**
	 * Both children are created once per view creation and reused, so switching tabs re-attaches
	 * the same instances instead of building new ones.
	 */
	FgLocalVideo fgLocalVideo;
	FgLocalPhoto fgLocalPhoto;
private SlidingMenu sm;

	public SlidingMenu getSm() {
		return sm;
	}

	/**
	 * Only read when the view is inflated, so a menu set after onCreateView leaves the button
	 * hidden.
	 */
	public void setSm(SlidingMenu sm) {
		this.sm = sm;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initeView(inflater, container);
		return view;
	}

	private void initeView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.ac_local_file, container, false);
		
		// With no sliding menu the button is hidden, so the menu_btn case in onClick is reached
		// only when sm is set.
		if(sm!=null)
		{
			view.findViewById(R.id.menu_btn).setOnClickListener(this);
		}
		else
		{
			 view.findViewById(R.id.menu_btn).setVisibility(View.GONE);
		}
		
		tvPhoto = (TextView) view.findViewById(R.id.tv_photo);
		tvVideo=(TextView) view.findViewById(R.id.tv_video);
		btnEdit = (Button) view.findViewById(R.id.btnEdit);
		localfile_menu=view.findViewById(R.id.ll_menu);
		ivDelete=(ImageView) view.findViewById(R.id.delete);
		ivSelect=(ImageView) view.findViewById(R.id.all);
		tvPhoto.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		tvVideo.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
		ivSelect.setOnClickListener(this);
		fgLocalVideo=new FgLocalVideo();
		fgLocalPhoto=new FgLocalPhoto();
		// Every new view starts on the video tab with edit mode off.
		tvVideo.setSelected(true);
		tvPhoto.setSelected(false);
		fragmentTransaction(fgLocalVideo);
		isSelectVideo=true;
		visibility_Flag = false;
	}



	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * replace removes whatever child is in the container before adding this one; commit only
	 * schedules the change, so it takes effect after this call returns.
	 */
	public void fragmentTransaction(Fragment fragment) {
		FragmentTransaction fragmentTransaction = getChildFragmentManager()
				.beginTransaction();
		fragmentTransaction
				.replace(R.id.fragmet_content, fragment);
		fragmentTransaction.commit();
	}
	/**
	 * Leaves edit mode only if it is on and hides the checkboxes of the active tab only; it does
	 * not clear the selection flags.
	 */
	public void hideOption()	{
		if(visibility_Flag)
		{
			btnEdit.setBackgroundResource(R.drawable.common_title_edit);
			localfile_menu.setVisibility(View.GONE);
			visibility_Flag=false;
			if(isSelectVideo)
			{
				fgLocalVideo.showCheck(visibility_Flag);
			}
			else
			{
				fgLocalPhoto.showCheck(visibility_Flag);
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.all:
				// First tap selects every item of the active tab, the next tap clears them all.
				if(!isSelectAll)
				{
					isSelectAll=true;
				}
				else
				{
					isSelectAll=false;
				}
				if(isSelectVideo)
				{
					fgLocalVideo.selectAll(isSelectAll);
				}
				else
				{
					fgLocalPhoto.selectAll(isSelectAll);
				}
				break;
			case R.id.btnEdit:
				// Leaving edit mode clears the selection in both children, not just the active
				// one.
				if(visibility_Flag)
				{
					btnEdit.setBackgroundResource(R.drawable.common_title_edit);
					localfile_menu.setVisibility(View.GONE);
					visibility_Flag=false;
					isSelectAll=false;
					fgLocalVideo.selectAll(false);
					fgLocalPhoto.selectAll(false);
				}
				else
				{
					if(isSelectVideo)
					{
						// Edit mode is entered only when the active child's adapter list is not
						// empty; otherwise a toast is shown and the flag stays false.
						if(fgLocalVideo.mListViewAdapter.mList.size()<=0)
						{
							Show.toast(getActivity(), R.string.no_video);
							
						}
						else
						{
							btnEdit.setBackgroundResource(R.drawable.common_title_cencel_selector);
							localfile_menu.setVisibility(View.VISIBLE);
							visibility_Flag=true;
						}
					}
					else
					{
						if(fgLocalPhoto.mListViewAdapter.mList.size()<=0)
						{
							Show.toast(getActivity(), R.string.no_img);
						}
						else
						{
							btnEdit.setBackgroundResource(R.drawable.common_title_cencel_selector);
							localfile_menu.setVisibility(View.VISIBLE);
							visibility_Flag=true;
						}
					}
					
				}
				// Runs after either branch, so the checkboxes always match visibility_Flag,
				// including when an empty list kept it false.
				if(isSelectVideo)
				{
					fgLocalVideo.showCheck(visibility_Flag);
				}
				else
				{
					fgLocalPhoto.showCheck(visibility_Flag);
				}
				break;
			case R.id.delete:
				boolean isSelet;
				// The confirm dialog opens only if the active tab has at least one selected item.
				if(isSelectVideo)
				{
					isSelet=fgLocalVideo.isSelectVideo();
				}else
				{
					isSelet=fgLocalPhoto.isSelectImg();
				}
				if(isSelet)
				{
				// Kept in a field so the anonymous listener can dismiss it; any click other than
				// the cancel button counts as confirming the delete.
				deleteDialog =  PermissonUtils.createDeleteDeviceDialog(getActivity(), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if(v.getId()==R.id.permission_cancel_btn)
						{
							deleteDialog.dismiss();
						}
						else
						{
							if(isSelectVideo)
							{
								fgLocalVideo.delete();
							}
							else
							{
								fgLocalPhoto.delete();
							}
							deleteDialog.dismiss();
						}
					}
				});
				deleteDialog.show();
				}
				else
				{
					Show.toast(getActivity(), R.string.delete_one_at_least);
				}
				break;
			case R.id.menu_btn:
				if(sm!=null)
				{
					sm.showMenu();
				}
				break;	
			case R.id.tv_photo:
				// setDefault runs before isSelectVideo changes, so it resets the checkboxes and
				// selection of the tab being left.
				setDefault();
				tvPhoto.setSelected(true);
				tvVideo.setSelected(false);
				isSelectVideo=false;
				fragmentTransaction(fgLocalPhoto);
				break;
			case R.id.tv_video:
				setDefault();
				tvPhoto.setSelected(false);
				tvVideo.setSelected(true);
				isSelectVideo=true;
				fragmentTransaction(fgLocalVideo);
				break;

			default:
				break;
		}
	}

	/**
	 * Forces edit mode off and clears isSelectAll, whatever state it was in, and resets the
	 * checkboxes and selection of the active tab only.
	 */
	void setDefault()
	{
		btnEdit.setBackgroundResource(R.drawable.common_title_edit);
		localfile_menu.setVisibility(View.GONE);
		visibility_Flag=false;
		isSelectAll=false;
		if(isSelectVideo)
		{
			fgLocalVideo.showCheck(visibility_Flag);
			fgLocalVideo.selectAll(false);
		}
		else
		{
			fgLocalPhoto.showCheck(visibility_Flag);
			fgLocalPhoto.selectAll(false);
		}
	}
	
	public Dialog deleteDialog;
	/**
	 * 通过反射清空 mChildFragmentManager
	 */
	@Override
	public void onDetach() {
		// Runs after the normal detach; if the field is missing or cannot be set, the error is
		// rethrown as a RuntimeException.
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
