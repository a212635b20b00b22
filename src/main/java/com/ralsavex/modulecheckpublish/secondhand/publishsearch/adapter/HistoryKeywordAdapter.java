/*
 * Displays search history keywords as chips. Each holder builds a plain TextView in code with a
 * fixed height, padding, background and text style. Binding only sets the keyword text from the
 * KeywordVo at that position.
 */
package com.ralsavex.modulecheckpublish.secondhand.publishsearch.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.vo.KeywordVo;
import com.ralsavex.util.device.AppUtils;

public class HistoryKeywordAdapter extends BaseRecyclerAdapter {

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		bindViewHolder((HistoryKeywordHolder) holder, position);
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@NonNull
	public HistoryKeywordHolder createHolder(@NonNull ViewGroup parent, int viewType) {
		// No layout is inflated; the holder styles this view once, so rebinding only changes its
		// text.
		return new HistoryKeywordHolder(this, new TextView(parent.getContext()));
	}

	public void bindViewHolder(@NonNull HistoryKeywordHolder holder, int position) {
		super.onBindViewHolder(holder, position);

		// A null item skips setting the text.
		KeywordVo vo = (KeywordVo) AppUtils.getCollectionUtils().getItem(data, position);

		if (vo != null) {
			holder.keywordView.setText(vo.getKeywordText());
		}
	}

	public static class HistoryKeywordHolder extends ItemClickViewHolder {

		/**
		 * Computed for each holder from the dimension provider: 12dp of side padding and a 30dp
		 * chip height, both in pixels.
		 */
		private final int dp12 = AppUtils.getDimensionProvider().dp2px(12f);
		private final int dp30 = AppUtils.getDimensionProvider().dp2px(30f);

		private TextView keywordView;

		public HistoryKeywordHolder(HistoryKeywordAdapter adapter, @NonNull View itemView) {
			super(adapter, itemView);

			keywordView = (TextView) itemView;
			// Width wraps the keyword while the height stays fixed at 30dp; flexbox layout params
			// are used so the chip sizes itself within a flexbox parent.
			keywordView.setLayoutParams(new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp30));
			keywordView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
			keywordView.setBackgroundResource(R.drawable.check_publish_bg_search_hot_history_item);
			keywordView.setClickable(true);
			keywordView.setFocusable(true);
			keywordView.setGravity(Gravity.CENTER);
			keywordView.setPadding(dp12, 0, dp12, 0);
			keywordView.setTextColor(AppUtils.getAppProvider().getColor(R.color.check_publish_half_gray));
		}
	}
}
