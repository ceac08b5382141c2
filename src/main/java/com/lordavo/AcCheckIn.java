/*
 * Menu screen with three rows that open the check-in time, query and count screens. Each click
 * forwards the PlayNode received in the "playNode" extra unchanged to the opened screen.
 */
package com.lordavo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavo.entity.PlayNode;

public class AcCheckIn extends Activity implements OnClickListener {
	LinearLayout tv_time, tv_query, tv_count;
	PlayNode node;
	TextView title_name;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_check_in);
		title_name = (TextView) this.findViewById(R.id.title_name);
		title_name.setText(R.string.user_checkin);
		tv_time = (LinearLayout) this.findViewById(R.id.tv_time);
		tv_query = (LinearLayout) this.findViewById(R.id.tv_query);
		tv_count = (LinearLayout) this.findViewById(R.id.tv_count);
		tv_time.setOnClickListener(this);
		tv_query.setOnClickListener(this);
		tv_count.setOnClickListener(this);
		this.findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AcCheckIn.this.finish();
			}
		});
		// If the extra is absent, node is null and is forwarded as null.
		node = (PlayNode) this.getIntent().getSerializableExtra("playNode");
	}

	@Override
	public void onClick(View v) {
		Intent it = null;
		switch (v.getId()) {
			case R.id.tv_time:
				it = new Intent(this, AcCheckInTime.class);
				break;
			case R.id.tv_query:
				it = new Intent(this, AcCheckInQuery.class);
				break;
			case R.id.tv_count:
				it = new Intent(this, AcCheckInCount.class);
				break;
		}
		// Ids other than the three rows leave the intent null, so nothing starts.
		if (it != null) {
			it.putExtra("playNode", node);
			startActivity(it);
		}

	}
}
