/*
 * Shows the screen reached after a session upload, with a single button whose label and action
 * depend on the shared preference "is_heshen_jump". When the flag is set, a tap clears it, posts a
 * FinshEvent on EventBus, calls CfsPlugin.returnCollectionInfo(0) and finishes. Otherwise, a tap
 * opens MainActivity and finishes.
 */
package com.solbevex.app.workflow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.solbevex.app.MainActivity;
import com.solbevex.app.R;
import com.solbevex.app.plugin.CfsPlugin;
import com.solbevex.app.utils.SPUtils;
import com.solbevex.app.workflow.bean.FinshEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 会话上传完毕后的页面
 */

public class UploadFinishActivity extends AppCompatActivity implements View.OnClickListener {



	/**
	 * Read once in onCreate, so the click uses the flag's value from when the screen opened.
	 */
	private boolean isHeShenJump;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_upload_finish_demo);

		//从合伙人要件审核跳过来的,才做判断
		isHeShenJump = SPUtils.getSharedBoolean(this, "is_heshen_jump", false);
		//找到对应id
		TextView tv_upload_finish_look_order = ((TextView) findViewById(R.id.tv_upload_finish_look_order));
		//根据来源设置按钮文字
		if (isHeShenJump){
			tv_upload_finish_look_order.setText("返回任务详情页");
		}else {
			tv_upload_finish_look_order.setText("返回首页");
		}
		tv_upload_finish_look_order.setOnClickListener(this);
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_upload_finish_look_order:
				// The flag is cleared before the event is posted, so a later visit defaults to the
				// home-page path.
				if (isHeShenJump){
					//修改为false
					SPUtils.setSharedBoolean(this,"is_heshen_jump",false);
					//通知主页跳转
					EventBus.getDefault().post(new FinshEvent("finish"));

					//返回任务列表页
					CfsPlugin.returnCollectionInfo(0);
					finish();

				}else {
					//跳到主页面
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
					finish();
				}

				break;
		}
	}
}
