/*
 * Lists the orders that OrderDescPresenter returns and lets the user open or delete one. onResume
 * asks the presenter for the list each time the screen comes to the front, and each reply to
 * onShowData builds a new adapter with fresh click listeners. A tap starts FlowActivity with the
 * row's business and sign ids. A long press opens a confirm dialog; on OK it stores the row in
 * deleteOrder and asks the presenter to delete by signId. onDeleteSuccess then drops the matching
 * AnswerEntry from the local database and every adapter row with that signId.
 */
package com.solbevex.app.workflow.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.solbevex.app.MyApplication;
import com.solbevex.app.R;
import com.solbevex.app.activity.MVPBaseActivity;
import com.solbevex.app.db.AnswerEntry;
import com.solbevex.app.db.AnswerEntryDao;
import com.solbevex.app.listener.OnRecyclerViewChildClickListener;
import com.solbevex.app.workflow.adapter.OrderDescAdapter;
import com.solbevex.app.workflow.bean.OrderDesc;
import com.solbevex.app.workflow.listener.OnRecyclerViewChildLongClickListener;
import com.solbevex.app.workflow.manager.OrderDialogManager;
import com.solbevex.app.workflow.mvp.presenter.OrderDescPresenter;
import com.solbevex.app.workflow.mvp.view.IOrderDescView;
import com.xl91.ui.rv_divider.HorizontalDividerItemDecoration;

import java.util.List;

public class OrderDescActivity extends MVPBaseActivity<IOrderDescView, OrderDescPresenter> implements IOrderDescView {

	private View mView;
	private RecyclerView recyclerview;
	private OrderDescAdapter uploadAdapter;
	private AnswerEntryDao answerEntryDao;

	@Override
	protected OrderDescPresenter createPresenter() {
		return new OrderDescPresenter(this);
	}

	@Override
	protected View setLayoutResId() {
		// Returns the inflated view itself rather than a layout id, so the RecyclerView can be
		// configured here before the base class shows it.
		mView = LayoutInflater.from(this).inflate(R.layout.activity_upload, null, false);
		recyclerview = (RecyclerView) mView.findViewById(R.id.recyclerview);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerview.setLayoutManager(linearLayoutManager);
		// Tells RecyclerView that adapter changes do not change its own size, so inserts and
		// removals skip a full relayout of the parent.
		recyclerview.setHasFixedSize(true);
		recyclerview.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).build());
		return mView;
	}

	@Override
	protected void initData() {
		answerEntryDao = MyApplication.getNewInstance().getDaoSession().getAnswerEntryDao();
	}

	@Override
	protected void initView() {
		setToolbarTitle(true, "订单详情");
		setToolbarNavigationIcon(R.mipmap.back_icon);
		setToolbarNavigation(true);
	}

	@Override
	public void onShowData(final List<OrderDesc> result) {
		//1.获取数据返回给Activity
		//2.Activity使用Adapter显示数据集合
		//2.1列表
		uploadAdapter = new OrderDescAdapter(R.layout.item_order_desc, result);
		// Each reply replaces the adapter and its list, so the positions handed to the listeners
		// below always index the list shown now.
		recyclerview.setAdapter(uploadAdapter);

		uploadAdapter.setOnRecyclerViewChildClickListener(new OnRecyclerViewChildClickListener() {
			@Override
			public void onChildClick(View view, int position) {
				OrderDesc orderDesc = uploadAdapter.getItem(position);
				String businessId = orderDesc.businessId;
				String signId = orderDesc.signId;
				Intent intent = new Intent(OrderDescActivity.this, FlowActivity.class);
				intent.putExtra("business_id", businessId);
				intent.putExtra("sign_id", signId);
				startActivity(intent);
			}

			@Override
			public void onUnFoundClick(View view, int position) {

			}

			@Override
			public void onTakePicturesClick(View view, int position) {

			}

			@Override
			public void onPreviewPhotoClick(View view, int position) {

			}
		});

		uploadAdapter.setOnRecyclerViewChildLongClickListener(new OnRecyclerViewChildLongClickListener() {
			@Override
			public void onChildLongClick(View view, int position) {
				final OrderDesc orderDesc = uploadAdapter.getItem(position);
				final String signId = orderDesc.signId;
				OrderDialogManager orderDialogManager = new OrderDialogManager(OrderDescActivity.this);
				orderDialogManager.showContextDialog();
				orderDialogManager.setOnDialogClickListener(new OrderDialogManager.OnDialogClickListener() {
					@Override
					public void onOkClick() {
						// The row is not removed here. The adapter and the database are updated
						// only in onDeleteSuccess, for the order confirmed here.
						deleteOrder = orderDesc;
						mPresenter.requestDeleteOrderDescData(signId);
					}

					@Override
					public void onCancelClick() {

					}
				});

			}
		});
	}

	@Override
	public void onShowEmptyData() {
		Toast.makeText(OrderDescActivity.this, "您还没有已做的订单，无法查看详情", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onShowNetError() {
		Toast.makeText(this, R.string.error_network, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onShowServerError() {
		Toast.makeText(this, R.string.error_server, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Written only by the long-press dialog's onOkClick and read in onDeleteSuccess; it holds the
	 * order confirmed most recently.
	 */
	private OrderDesc deleteOrder;

	@Override
	public void onDeleteSuccess() {
		// The deleted order is the one confirmed last; its row is found by signId in the list
		// shown now, which may have been reloaded since.
		OrderDesc orderDesc = deleteOrder;
		String signId = orderDesc.signId;
		String businessId = orderDesc.businessId;

		//删除回答的记录
		AnswerEntry answerEntry = answerEntryDao.queryBuilder().where(AnswerEntryDao.Properties.BusinessId.eq(businessId), AnswerEntryDao.Properties.SignId.eq(signId)).build().unique();
		// unique() gives null when no saved answer matches the business and sign id pair; then
		// only the list rows are removed.
		if (answerEntry != null) {
			answerEntryDao.delete(answerEntry);
		}

		// Walks backwards so a removal does not shift rows still to be checked: with matches at 1
		// and 2 in a three-row list, index 2 goes first and index 1 is still the right row.
		for (int i = uploadAdapter.getItemCount() - 1; i >= 0; i--) {
			if (signId.equals(uploadAdapter.getItem(i).signId)) {
				uploadAdapter.remove(i);
			}
		}
		Toast.makeText(this, R.string.delete_success, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDeleteFail() {
		Toast.makeText(this, R.string.delete_fail, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start too, so the list is loaded here rather than in initData, and it
		// refreshes after returning from FlowActivity.
		mPresenter.requestOrderDescData();
	}
}
