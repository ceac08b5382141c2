/*
 * Collects a name, device id, user, password and, when adding, a channel count, then sends them to
 * the server through ClientCore and reports the answer. onCreate picks the mode from the
 * "isModify" extra and, when editing, fills the fields from the node found in the application's
 * node list. onClick checks the name and id, then calls either modifyNodeInfo or addNodeInfo. Both
 * calls answer to the same handler, which closes the progress and treats an e of 200 in the
 * response header as success.
 */
package com.lordavo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Player.Core.PlayerClient;
import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.lordavo.entity.PlayNode;
import com.lordavo.entity.Show;
import com.lordavo.ui.component.ShowProgress;
import com.lordavo.utils.CommonData;

/**
 * Adds a P2P device to the list on the server, or with "isModify" changes the node whose id comes
 * in "currentId". A device with more than one channel is added as a DVR with its channels.
 */
public class AcAddP2PDevice extends Activity implements View.OnClickListener {
	EditText etName, etId, etUser, etPwd, etChannels;
	/**
	 * Decides which server call onClick makes and which success or failure message the handler
	 * shows.
	 */
	boolean isModify;
	/**
	 * Stays null when adding, or when no node in the list matched "currentId".
	 */
	PlayNode node;
	ShowProgress showProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_add_p2p_device);
		etName = (EditText) findViewById(R.id.et_name);
		etId = (EditText) findViewById(R.id.et_id);
		etUser = (EditText) findViewById(R.id.et_user);
		etPwd = (EditText) findViewById(R.id.et_pwd);
		etChannels = (EditText) findViewById(R.id.et_channels);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		showProgress = new ShowProgress(this);
		isModify = getIntent().getBooleanExtra("isModify", false);
		if (isModify) {
			((TextView) findViewById(R.id.title_name)).setText(R.string.dev_edit_device);
			// The channel count is read only when adding, so it is hidden when editing.
			etChannels.setVisibility(View.GONE);
			node = CommonData.getPlayNode(((AppMain) getApplication()).getNodeList(),
					getIntent().getStringExtra("currentId"));
			if (node != null) {
				etName.setText(node.getName());
				// Only the part before the first comma is shown, and so saved back: "ABC123,2"
				// shows as "ABC123".
				etId.setText(node.getDeviceId().split(",")[0]);
				etUser.setText(node.dev_user);
				etPwd.setText(node.node.dev_passwd);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
			return;
		}
		String name = etName.getText().toString().trim();
		String umid = etId.getText().toString().trim();
		// Both values are trimmed first, so a field holding only spaces counts as empty.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(umid)) {
			Show.toast(this, R.string.dev_name_id_empty);
			return;
		}
		// The handler dismisses this progress when the server answers.
		showProgress.show();
		if (isModify) {
			if (node != null) {
				ClientCore.getInstance().modifyNodeInfo(node.node.dwNodeId, name, umid, etUser.getText().toString(),
						etPwd.getText().toString(), handler);
			}
		} else {
			// An empty field means one channel. "4" gives channels 4, which is more than 1, so the
			// node is added as a DVR; "1" adds a camera.
			int channels = TextUtils.isEmpty(etChannels.getText()) ? 1
					: Integer.parseInt(etChannels.getText().toString());
			ClientCore.getInstance().addNodeInfo(name, channels > 1 ? PlayNode.NODE_TYPE_DVR : PlayNode.NODE_TYPE_CAMERA,
					PlayerClient.NPC_D_MPI_MON_DEV_NODE_CONNECT_CLOUD, umid, etUser.getText().toString(),
					etPwd.getText().toString(), channels, handler);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showProgress.dismiss();
			ResponseCommon res = (ResponseCommon) msg.obj;
			// Success needs a response, its header and an e of 200; a null msg.obj or any other
			// code counts as failure.
			if (res != null && res.h != null && res.h.e == 200) {
				Show.toast(AcAddP2PDevice.this, isModify ? R.string.modify_success : R.string.dev_add_success);
				setResult(RESULT_OK);
				finish();
			} else {
				Show.toast(AcAddP2PDevice.this, isModify ? R.string.modify_failed : R.string.dev_add_failed);
			}
		}
	};
}
