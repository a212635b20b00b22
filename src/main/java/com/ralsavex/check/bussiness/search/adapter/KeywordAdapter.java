/*
 * Lists search keywords as one-line text rows built in code, without a layout file. Each holder
 * styles its ZZTextView once: 15dp text on a single line that ends in an ellipsis, 20dp side
 * padding, vertical centering, full width and a 50dp height. Binding runs the base adapter's
 * binding first. It then sets the keyword text taken from the data list at that position.
 */
package com.ralsavex.check.bussiness.search.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.check.bussiness.maintab.buy.model.KeywordVo;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.util.device.AppUtils;

public class KeywordAdapter extends BaseRecyclerAdapter<KeywordVo, RecyclerView.ViewHolder> {
    /**
     * Pixel sizes are computed once when the class loads and shared by every row.
     */
    private static final int dp20 = AppUtils.getDimensionProvider().dp2px(20f);
    private static final int dp50 = AppUtils.getDimensionProvider().dp2px(50f);

    public static class KeywordViewHolder extends ItemClickViewHolder {
        private ZZTextView textView;

        public KeywordViewHolder(KeywordAdapter parent, @NonNull View itemView) {
            super(parent, itemView);
            // The item view is itself the text view, so this cast holds only for views made in
            // onCreateViewHolder.
            this.textView = (ZZTextView) itemView;
            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            this.textView.setTextColor(AppUtils.getAppProvider().getColor(R.color.ac));
            this.textView.setEllipsize(TextUtils.TruncateAt.END);
            this.textView.setMaxLines(1);
            this.textView.setPadding(dp20, 0, dp20, 0);
            this.textView.setGravity(Gravity.CENTER_VERTICAL);
            // RecyclerView.LayoutParams are set here because the view is created in code with no
            // parent layout.
            this.textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp50));
        }
    }

    @NonNull
    @Override
    public KeywordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new KeywordViewHolder(this, new ZZTextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast relies on every holder coming from onCreateViewHolder, which only creates
        // KeywordViewHolder.
        KeywordViewHolder viewHolder = (KeywordViewHolder) holder;
        bindViewHolder(viewHolder, position);
    }

    public void bindViewHolder(@NonNull KeywordViewHolder holder, int position) {
        // The base binding runs first; data.get throws if position is past the end of the list.
        super.onBindViewHolder(holder, position);
        KeywordVo keywordVo = data.get(position);
        holder.textView.setText(keywordVo.getKeywordText());
    }
}
