/*
 * Shows keyword suggestions as full-width, single-line rows. Each row is a ZZTextView built in
 * code, and its text is set from the KeywordVo at the bound position.
 */
package com.ralsavex.modulecheckpublish.secondhand.publishsearch.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.vo.KeywordVo;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.util.device.AppUtils;

/**
 * 用途：关键词列表
 */

public class KeywordAdapter extends BaseRecyclerAdapter{

	/**
	 * Static, so the pixel sizes are computed once when the class loads, and the dimension
	 * provider must be ready by then.
	 */
	private static final int dp20 = AppUtils.getDimensionProvider().dp2px(20f);
	private static final int dp50 = AppUtils.getDimensionProvider().dp2px(50f);

	public KeywordAdapter(){}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		bindViewHolder((KeywordHolder) holder, position);
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@NonNull
	public KeywordHolder createHolder(@NonNull ViewGroup parent, int viewType) {
		// No layout file is used; the row's style comes entirely from the holder constructor.
		return new KeywordHolder(this, new ZZTextView(parent.getContext()));
	}

	public void bindViewHolder(@NonNull KeywordHolder holder, int position) {
		super.onBindViewHolder(holder, position);

		// Indexed directly with no null check, so the data must hold a non-null KeywordVo at every
		// bound position.
		KeywordVo vo = (KeywordVo) data.get(position);

		holder.keywordView.setText(vo.getKeywordText());
	}

	public static class KeywordHolder extends ItemClickViewHolder{

		private ZZTextView keywordView;

		public KeywordHolder(KeywordAdapter adapter, @NonNull View itemView) {
			super(adapter, itemView);

			keywordView = (ZZTextView) itemView;
			keywordView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
			keywordView.setTextColor(AppUtils.getAppProvider().getColor(R.color.black));
			keywordView.setEllipsize(TextUtils.TruncateAt.END);
			// Long keywords are cut to one line and end with an ellipsis.
			keywordView.setMaxLines(1);
			keywordView.setPadding(dp20, 0, dp20, 0);
			keywordView.setGravity(Gravity.CENTER_VERTICAL);
			// Rows fill the parent's width at a fixed 50dp height, with 20dp padding on each side.
			keywordView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp50));
		}
	}
}
