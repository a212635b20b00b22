/*
 * Shows keyword entries as plain TextViews styled as centered tag chips: it creates a
 * KeywordViewHolder for each item and sets each keyword's text on bind.
 */
package com.ralsavex.check.bussiness.noorderconsign.main.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.ralsavex.check.R;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.check.bussiness.maintab.buy.model.KeywordVo;
import com.ralsavex.util.device.AppUtils;

/**
 * Description:关键词列表适配器
 */

public class KeywordAdapter extends BaseRecyclerAdapter<KeywordVo, RecyclerView.ViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a KeywordViewHolder.
        bindKeyword((KeywordViewHolder)holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createKeywordViewHolder(parent, viewType);
    }

    @NonNull
    public KeywordViewHolder createKeywordViewHolder(@NonNull ViewGroup parent, int viewType) {
       // No layout is inflated; the holder styles this bare TextView itself.
       return new KeywordViewHolder(this, new TextView(parent.getContext()));
    }

    public void bindKeyword(@NonNull KeywordViewHolder holder, int position) {
        // The base class binding runs first. When the item at this position comes back null, the
        // text is left unchanged, so a recycled holder keeps its earlier keyword.
        super.onBindViewHolder(holder, position);
        KeywordVo vo = AppUtils.getCollectionUtils().getItem(data, position);
        if (vo != null) {
            holder.keywordView.setText(vo.getKeywordText());
        }
    }


    /**
     * Description: 关键字样式holder
     */
    public static class KeywordViewHolder extends ItemClickViewHolder {
        /**
         * The same object as itemView, cast once in the constructor.
         */
        private TextView keywordView;

        private final int dp12 = AppUtils.getDimensionProvider().dp2px(12);
        private final int dp30 = AppUtils.getDimensionProvider().dp2px(30);

        public KeywordViewHolder(KeywordAdapter adapter, @NonNull View itemView) {
            super(adapter, itemView);

            keywordView = (TextView) itemView;
            // Width follows the text while height is fixed at 30dp, so with 12dp side padding and
            // centered 13dp text each chip grows only sideways.
            keywordView.setLayoutParams(new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, dp30));
            keywordView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
            keywordView.setBackgroundResource(R.drawable.cr);
            keywordView.setClickable(true);
            keywordView.setFocusable(true);
            keywordView.setGravity(Gravity.CENTER);
            keywordView.setPadding(dp12, 0, dp12, 0);
            keywordView.setTextColor(AppUtils.getAppProvider().getColor(R.color.g9));
        }
    }
}
