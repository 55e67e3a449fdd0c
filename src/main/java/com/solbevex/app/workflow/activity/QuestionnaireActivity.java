/*
 * Shows the questionnaire for one flow step, saves the answers and moves the flow on. initData
 * reads the flow list, position and node attributes from the Intent and the business and sign ids
 * from shared preferences, then asks QuestionnairePresenter for the questions by flowId and
 * signId. onShowData places them in QuestionnaireAD together with the returned answer string. On
 * submit, setStringParam2 turns the answers into JSON and saveAnswerToSQL inserts or updates the
 * AnswerEntry keyed by businessId, flowId and signId. saveFlowToSQL then screenshots the whole
 * list, encrypts the image and saves or updates the flow record, after a remark dialog when the
 * step asks for one. enterActivity then either hands off to NextStepManager or returns to
 * FileUploadActivity.
 */
package com.solbevex.app.workflow.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solbevex.app.MyApplication;
import com.solbevex.app.R;
import com.solbevex.app.activity.MVPBaseActivity;
import com.solbevex.app.db.AnswerEntry;
import com.solbevex.app.db.AnswerEntryDao;
import com.solbevex.app.manager.NextStepManager;
import com.solbevex.app.manager.PermissionManager;
import com.solbevex.app.manager.RemarkDialogManager;
import com.solbevex.app.mvp.base.MVPBaseView;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.utils.SPUtils;
import com.solbevex.app.weight.AutoScrollTextView;
import com.solbevex.app.workflow.adapter.QuestionnaireAD;
import com.solbevex.app.workflow.bean.Flow;
import com.solbevex.app.workflow.bean.FlowNodeAttribute;
import com.solbevex.app.workflow.bean.IQuestionnaireBean;
import com.solbevex.app.workflow.bean.QuestionnaireData;
import com.solbevex.app.workflow.bean.QuestionnaireDetails;
import com.solbevex.app.workflow.manager.EncryptManager;
import com.solbevex.app.workflow.manager.SQLFlowManager;
import com.solbevex.app.workflow.manager.ScreenshotManager;
import com.solbevex.app.workflow.mvp.presenter.QuestionnairePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class QuestionnaireActivity extends MVPBaseActivity<MVPBaseView<IQuestionnaireBean>, QuestionnairePresenter> implements MVPBaseView<IQuestionnaireBean>, View.OnClickListener {

	private ArrayList<Flow> flowList;
	/**
	 * Index of the step shown within flowList; it is 0 when the Intent carries no value.
	 */
	private int currentPosition;
	private ArrayList<FlowNodeAttribute> flowNodeAttributes;
	private String businessId;
	private String signId;
	private String flowId;
	private RelativeLayout loading_rl;
	private ListView mListView;
	private View footerView;
	private AnswerEntryDao answerEntryDao;
	/**
	 * Stays null until a reply reaches onShowData; the submit handler checks it before reading any
	 * answer.
	 */
	private QuestionnaireAD adapter;
	private TextView tv_submit;
	private AutoScrollTextView question_auto_scroll_tv;
	/**
	 *  上传文件 + 问卷：不进入NextStepManager，保存后返回到FileUploadActivity界面
	 */
	private String uploadFilePath;

	@Override
	protected QuestionnairePresenter createPresenter() {
		return new QuestionnairePresenter(this);
	}

	@Override
	protected View setLayoutResId() {
		PermissionManager permissionManager = new PermissionManager(this);
		permissionManager.initExternalStoragePermission();
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View mView = layoutInflater.inflate(R.layout.activity_questionnaire, null, false);
		//数据
		loading_rl = (RelativeLayout) mView.findViewById(R.id.loading_rl);
		// Shown while the request runs; each of the four presenter callbacks hides it again.
		loading_rl.setVisibility(View.VISIBLE);
		question_auto_scroll_tv = (AutoScrollTextView) mView.findViewById(R.id.question_auto_scroll_tv);

		mListView = (ListView) mView.findViewById(R.id.lv_questionnaire);
		footerView = layoutInflater.inflate(R.layout.footer_rv_questionnaire, null);
		// Added while the layout is built, before onShowData sets the adapter, which ListView
		// requires on older Android versions.
		mListView.addFooterView(footerView);
		//底部提交按钮
		tv_submit = (TextView) mView.findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		return mView;
	}

	@Override
	protected void initData() {
		//1.获取Intent传递的参数
		Intent intent = getIntent();
		flowList = intent.getParcelableArrayListExtra("flowList");
		currentPosition = intent.getIntExtra("currentPosition", 0);

		flowNodeAttributes = intent.getParcelableArrayListExtra("nodeAttribute");
		//2.获得businessId/flowId/signId
		businessId = SPUtils.getSharedString(this, "businessId", "");
		// Both ids fall back to "" when nothing is stored, and the presenter request and the
		// AnswerEntry key then use that empty value.
		signId = SPUtils.getSharedString(this, "signId", "");
		Log.e("question","businessId="+businessId+";signId="+signId);
		String uploadFlowId = intent.getStringExtra("flowId");
		// Both branches read "filePath" the same way and differ only in logging, so uploadFilePath
		// is set whenever that extra exists, whatever flowId holds.
		if(!TextUtils.isEmpty(uploadFlowId)){
			uploadFilePath = intent.getStringExtra("filePath");
			Log.e("question", "uploadFilePath="+uploadFilePath);
		}else {
			uploadFilePath = intent.getStringExtra("filePath");
		}
		//初始化数据库操作对象，目的为从数据库中获取保存的答案数据
		answerEntryDao = MyApplication.getNewInstance().getDaoSession().getAnswerEntryDao();

		// flowList must be present and currentPosition must be in range, otherwise get() throws.
		Flow flow = flowList.get(currentPosition);
		// The flowId used for the request and for the answer key comes from the flow at
		// currentPosition, not from the "flowId" extra.
		flowId = flow.id;
		Log.e("question", "flowId="+flowId);
		//3.请求数据
		mPresenter.requestQuestionnaireData(flowId, signId);

		// MVPBaseActivity runs initView before initData, so the views that show the flow are set
		// here, once the Intent has been read.
		//跑马灯
		setToolbarTitle(true, flow.name);
		// The marquee shows the flow's barrage text; it is stopped in onPause and not restarted
		// anywhere in this class.
		question_auto_scroll_tv.setText(flow.barrage);
		question_auto_scroll_tv.init(getWindowManager());
		question_auto_scroll_tv.startScroll();
		Log.e("signature", "跑马灯字幕：" + flow.barrage);
		// A non-empty path changes the label because submit then returns to FileUploadActivity
		// instead of advancing the flow.
		if(!TextUtils.isEmpty(uploadFilePath)){
			tv_submit.setText("提交（返回）");
		}
	}

	@Override
	protected void initView() {
	}

	@Override
	public void onShowData(IQuestionnaireBean data) {
		loading_rl.setVisibility(View.GONE);

		//传递到Adapter
		String answer = data.getAnswer();
		// A new adapter is built on each reply, replacing any earlier one together with its answer
		// map.
		adapter = new QuestionnaireAD(this, answer);
		adapter.setList(data.getData());

		//设置适配器填充Data数据
		mListView.setAdapter(adapter);
	}

	@Override
	public void onShowEmptyData() {
		loading_rl.setVisibility(View.GONE);
		Toast.makeText(QuestionnaireActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onShowNetError() {
		loading_rl.setVisibility(View.GONE);
		Toast.makeText(QuestionnaireActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onShowServerError() {
		loading_rl.setVisibility(View.GONE);
		Toast.makeText(QuestionnaireActivity.this, R.string.error_server, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_submit:
				//1.选择性的对话框提示用户填写备注
				//2.再点击提交按钮保存问卷信息到数据库
				//3.跳转到下一步
				if (adapter == null) {
					// An empty, network or server reply never creates an adapter, so submit is
					// refused until questions have loaded.
					Toast.makeText(this, "获取不到问卷数据，请联网答卷后才能点击下一步！", Toast.LENGTH_LONG).show();
				} else {
					//1.问卷的答案数据全部获取
					List<QuestionnaireData> list = adapter.getList();//获取Adapter中的data
					String jsonStr = setStringParam2(list);//组合成一个字段
					//2.答案数据不完整，直接提示“请回答完整”提示，并且return掉方法
					if (TextUtils.isEmpty(jsonStr)) {
						// A null result means a question is unanswered or no answer was collected
						// at all.
						Toast.makeText(this, "请回答完全", Toast.LENGTH_SHORT).show();
					} else {
						//3.答案数据完整，保存到数据库中AnswerEntry
						saveAnswerToSQL(jsonStr);
						//3.数据传递到数据库后获取当前流程项的Remark
						boolean isremark = flowList.get(currentPosition).isremark;
						// The answer is already stored at this point, so cancelling the remark
						// dialog keeps the saved answer while the flow record stays unsaved.
						if (isremark) {
							addRemarkDesc();
						} else {
							// Steps without a remark are saved with an empty remark string.
							boolean isSuccess = saveFlowToSQL("");
							enterActivity(isSuccess);
						}
					}
				}
				break;
		}
	}

	private void addRemarkDesc() {
		RemarkDialogManager remarkDialogManager = new RemarkDialogManager(this);
		remarkDialogManager.showRemarkDialog();
		remarkDialogManager.setOnDialogClickListener(new RemarkDialogManager.OnDialogClickListener() {
			@Override
			public void onOkClick(String remarkDesc) {
				//保存问卷数据到数据库
				if (TextUtils.isEmpty(remarkDesc)) {
					// An empty remark only shows this toast; nothing is saved and the user has to
					// confirm again.
					Toast.makeText(QuestionnaireActivity.this, "备注不能为空", Toast.LENGTH_SHORT).show();
				}else{
					// saveFlowToSQL returns true on success; enterActivity shows the result and
					// moves on only then.
					boolean isSuccess = saveFlowToSQL(remarkDesc);
					enterActivity(isSuccess);
				}

			}

			@Override
			public void onCancelClick() {

			}
		});
	}

	private void enterActivity(boolean isSuccess) {
		if (isSuccess) {
			Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
			// With no uploaded file the flow continues through NextStepManager. Otherwise
			// FileUploadActivity is opened with the same flowList, and this screen finishes.
			if(TextUtils.isEmpty(uploadFilePath)){
				NextStepManager nextStepManager = new NextStepManager(this, flowList, currentPosition, flowNodeAttributes);
				nextStepManager.nextStep();
			}else {
				Intent intent = new Intent(this, FileUploadActivity.class);
				intent.putParcelableArrayListExtra("flowList", flowList);
				startActivity(intent);
				finish();
			}
		} else {
			Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
		}
	}

	private boolean saveFlowToSQL(String remarkDesc) {
		ScreenshotManager screenshotManager = new ScreenshotManager(this);
		// The footer is hidden before the whole list is captured and is not made visible again in
		// this class.
		footerView.setVisibility(View.INVISIBLE);
		String newFilePath = screenshotManager.getWholeListViewItemsToBitmap(mListView);
		//截图保存图片后将此图片加密到文件夹SCREENSHOT中
		EncryptManager encryptManager = EncryptManager.getInstance();
		// The returned path of the encrypted copy in SCREENSHOT replaces the plain screenshot
		// path, and that path is what the flow record stores.
		newFilePath = encryptManager.aesEncrypt(newFilePath, File2Utils.SCREENSHOT, ".jpg");//加密图片到此文件夹下

		Flow flow = flowList.get(currentPosition);
		SQLFlowManager sqlFlowManager = new SQLFlowManager(this);
		// A new flow record is saved in normal mode, while upload mode updates the record tied to
		// uploadFilePath and adds the new screenshot and remark.
		return TextUtils.isEmpty(uploadFilePath) ?
				sqlFlowManager.saveFlowToSql(flow, remarkDesc, newFilePath) :
				sqlFlowManager.updateFlowToSql(flow, remarkDesc, uploadFilePath, newFilePath);
	}

	private void saveAnswerToSQL(String answer) {
		//1.按照businessId、FlowId、SignId查询数据库，判断数据库中有无保存过答案
		AnswerEntry answerEntry = answerEntryDao.queryBuilder().where(AnswerEntryDao.Properties.BusinessId.eq(businessId), AnswerEntryDao.Properties.FlowId.eq(flowId), AnswerEntryDao.Properties.SignId.eq(signId)).build().unique();

		//2.有就update；无即insert
		if (answerEntry != null) {
			// The same business, flow and sign triple always maps to one row, so a resubmission
			// overwrites the earlier answer.
			answerEntry.setAnswer(answer);
			answerEntryDao.update(answerEntry);
		} else {
			// A null id lets greenDAO assign the key on insert; insert returns that new row id.
			answerEntry = new AnswerEntry(null, businessId, flowId, signId, answer);
			long insertId = answerEntryDao.insert(answerEntry);
			Log.e("question", "保存到数据库答案的id=" + insertId);
		}
	}

	/**
	 * 把这个问卷实体中所有的Answer转换成String。例如：
	 * 1.吃饭;2.好;3.美国
	 */
	private String setStringParam(List<QuestionnaireData> list) {
		StringBuffer sbParam = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			String mQuestionnairStr = null;
			QuestionnaireData questionnaireData = list.get(i);
			List<QuestionnaireDetails> details = questionnaireData.getDetails();
			if (questionnaireData.getType() == 0) {//回答多选的题目
				StringBuffer sb = new StringBuffer();
				for (int j = 0; j < details.size(); j++) {
					boolean tag = details.get(j).isTag();
					if (tag) {//多选答案只要选中，即连成一条字符串拼接
						sb.append(details.get(j).getOptions());
					}
					mQuestionnairStr = list.get(i).getOrderBy() + "." + sb.toString();
				}
			} else {//回答问答或者单选的
				mQuestionnairStr = list.get(i).getOrderBy() + "." + adapter.getMap().get(i);
			}
			if (TextUtils.isEmpty(mQuestionnairStr.substring(2).toString())) {
				return null;
			} else {
				sbParam.append(mQuestionnairStr + ";");
			}
		}
		String answer = sbParam.toString();
		return answer.substring(0, answer.length() - 1);
	}

	/**
	 * 问卷提交参数为Json格式
	 */
	private String setStringParam2(List<QuestionnaireData> list) {
		// Stays null when the list is empty, because nothing is put into hashMap and the JSON step
		// below is skipped.
		String jsonStr = null;
		HashMap<String, String> hashMap = new HashMap<>();
		for (int i = 0; i < list.size(); i++) {
			String mQuestionnairStr = null;
			QuestionnaireData questionnaireData = list.get(i);
			List<QuestionnaireDetails> details = questionnaireData.getDetails();
			// Multiple-choice answers come from the ticked details; other answers are read from
			// the adapter's map by row index.
			if (questionnaireData.getType() == 0) {//回答多选的题目
				StringBuffer sb = new StringBuffer();
				for (int j = 0; j < details.size(); j++) {
					boolean tag = details.get(j).isTag();
					if (tag) {//多选答案只要选中，即连成一条字符串拼接
						sb.append(details.get(j).getOptions());
					}
					mQuestionnairStr = list.get(i).getOrderBy() + "." + sb.toString();
					// Written on every pass of the inner loop, so key i ends up holding all ticked
					// options joined with no separator: with A, B and C where A and C are ticked,
					// it holds "AC".
					hashMap.put(String.valueOf(i), sb.toString());
				}
			} else {//回答问答或者单选的
				// The adapter map is keyed by list position, the same i used here as the JSON key.
				String question = adapter.getMap().get(i);
				if (TextUtils.isEmpty(question)) {
					return null;
				} else {
					mQuestionnairStr = list.get(i).getOrderBy() + "." + question;
					hashMap.put(String.valueOf(i), adapter.getMap().get(i));
				}
			}
			//取序号后"."之后的答案部分判断是否为空
			if (TextUtils.isEmpty(mQuestionnairStr.substring(mQuestionnairStr.indexOf('.') + 1))) {
				// For a multiple-choice question with order number 3 and nothing ticked, the
				// string is "3.", the part after the dot is empty, and the whole submission is
				// rejected.
				return null;
			}
		}

		if (!hashMap.isEmpty()) {
			// Keys are row indexes as strings, for example {"0":"AC","1":"yes"}; HashMap gives no
			// fixed key order in the output.
			JSONObject jsonObject = new JSONObject(hashMap);
			jsonStr = jsonObject.toString();
			Log.e("question", "jsonStr=" + jsonStr);
		}

		return jsonStr;
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Scrolling stops while the screen is paused and is not restarted in onResume here.
		question_auto_scroll_tv.stopScroll();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			// Clears the adapter map that setStringParam2 reads text and single-choice answers
			// from; kept while the screen lives, so a pause loses no answer.
			adapter.clearMap();
		}
	}

}
