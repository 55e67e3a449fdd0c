package com.solbevex.app.workflow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solbevex.app.R;
import com.solbevex.app.utils.ViewHolder;
import com.solbevex.app.weight.CListView;
import com.solbevex.app.workflow.bean.QuestionnaireData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Hashtable;
import java.util.TreeMap;

/**
 * Shows each question either as a choice list (type 0) or as a text field. Text answers are kept
 * in map, keyed by list position.
 */
public class QuestionnaireAD extends MyAdapter<QuestionnaireData> {
	private Hashtable<Integer, String> map = new Hashtable<Integer, String>();
	private QuestionnaireData data;
	private TextView tvQuestion;
	private CListView choice_question;
	private EditText editText;
	private myWatcher mWatcher;
	// position of the text answer that has focus; typed text is stored under this key
	private int index = -1;
	/**
	 * Holds saved answers by list position. Saved keys and row positions must stay within 0..99,
	 * or indexing this array throws.
	 */
	private String[] allAnswer = new String[100];

	public QuestionnaireAD(Context mContext, String str) {
		super(mContext);
		if (!TextUtils.isEmpty(str)) {
			json(str);
		}
	}

	// Parses previously saved answers (position -> answer) into allAnswer
	private void json(String str) {
		Gson gson = new GsonBuilder().create();
		// TreeMap gives the keys in ascending order. Each value is copied to the slot named by its
		// key.
		TreeMap<Integer, String> map = gson.fromJson(str,
				new TypeToken<TreeMap<Integer, String>>() {
				}.getType());
		for (Integer key : map.keySet()) {
			String value = map.get(key);
			Log.e("question", "key=" + key + ";value=" + value);
			allAnswer[key] = value;
		}
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = View.inflate(mContext, R.layout.ad_questionnaire, null);
		}
		data = getItem(i);
		initView(view);
		tvQuestion.setText(data.getOrderBy() + "." + data.getContent());
		// Records the row only when the finger lifts. Returning false lets the EditText still take
		// focus and place the cursor.
		editText.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					index = i;
				}
				return false;
			}
		});
		int type = data.getType();
		String str = "";
		// The array is never null and has length 100, so str is null for any row with no saved
		// answer.
		if (allAnswer != null && allAnswer.length != 0) {
			str = allAnswer[i];
			Log.e("question", "第" + "i=" + i + "个的答案str=" + str);
		}
		if (type == 0) {
			choice_question.setVisibility(View.VISIBLE);
			editText.setVisibility(View.GONE);
			// With a saved answer, the details and the answer go through setDetailsTag, and the
			// adapter lists what getDetails returns. Otherwise it lists the raw details.
			if (!TextUtils.isEmpty(str)) {
				CoiceQuestionAD mCoiceQuestionAD = new CoiceQuestionAD(mContext);
				mCoiceQuestionAD.setDetailsTag(data.getDetails(), str);
				mCoiceQuestionAD.setList(mCoiceQuestionAD.getDetails());
				choice_question.setAdapter(mCoiceQuestionAD);
			} else {
				CoiceQuestionAD mCoiceQuestionAD = new CoiceQuestionAD(mContext);
				mCoiceQuestionAD.setList(data.getDetails());
				choice_question.setAdapter(mCoiceQuestionAD);
			}
		} else {
			if (!TextUtils.isEmpty(str) && !map.containsKey(i)) {
				// Puts the saved answer into map so getMap reports it even if the field is never
				// edited; an answer already in map (an edit) is kept when the row is redrawn.
				map.put(i, str);
			}
			choice_question.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
			// One shared watcher is attached only while a field has focus. This keeps setText on
			// recycled, unfocused rows from writing into map.
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					EditText et = (EditText) v;
					if (mWatcher == null) {
						mWatcher = new myWatcher();
					}
					if (hasFocus) {
						index = i;
						et.addTextChangedListener(mWatcher);
					} else {
						et.removeTextChangedListener(mWatcher);
					}
				}

			});
			// Clearing focus first detaches the watcher from a recycled view. Focus returns only
			// to the row that had it last.
			editText.clearFocus();
			if (index != -1 && index == i) {
				editText.requestFocus();
			}
			editText.setText(map.get(i));
			// Moves the cursor to the end of the restored text.
			editText.setSelection(editText.getText().length());
		}

		return view;
	}

	private void initView(View view) {
		tvQuestion = (TextView) ViewHolder.get(view, R.id.tv_questionnaire_question);
		choice_question = (CListView) ViewHolder.get(view, R.id.lv_et_choice_question);
		editText = (EditText) ViewHolder.get(view, R.id.et_choice_question);
	}

	class myWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String etContent = s.toString();
			// Stored under index, the position of the field that has focus, the only one the
			// watcher is attached to.
			map.put(index, etContent);
		}
	}

	/**
	 * Returns the live map, not a copy. It has entries only for text questions.
	 */
	public Hashtable<Integer, String> getMap() {
		return map;
	}

	public void clearMap() {
		map.clear();
	}
}
