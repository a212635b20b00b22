/*
 * Adapter that lets PagerTabLayout show one tab per recommendation tab entry. setTabs replaces the
 * list and notifies the layout. createTabView inflates a tab view and also builds the selected and
 * unselected indicator drawables. bindTabView sets the title, and the select and unselect
 * callbacks swap the title color and the indicator drawable.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.base.view.tab.PagerTabLayout;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemModuleVo;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

public class RecommendTabAdapter extends PagerTabLayout.PagerTabAdapter {

    private List<HomeItemModuleVo.RecommendZone.RecommendTabVo> tabList;
    private Drawable selectedIndicator;
    private Drawable unselectedIndicator;

    public void setTabs(List<HomeItemModuleVo.RecommendZone.RecommendTabVo> tabs) {
        tabList = tabs;
        // Notify straight away so the tab layout rebuilds from the new list.
        notifyDataChanged();
    }

    @Override
    public int getCount() {
        return AppUtils.getCollectionUtils().getSize(tabList);
    }

    @Override
    public View createTabView(int index, ViewGroup parent) {
        // Both indicators are rebuilt on every createTabView call and kept in shared fields. Every
        // tab therefore ends up using the pair built last, sized 33 dp by 2.5 dp.
        selectedIndicator = ContextCompat.getDrawable(parent.getContext(), R.drawable.ni);
        selectedIndicator.setBounds(0, 0, AppUtils.getDimensionProvider().dp2px(33.0f), AppUtils.getDimensionProvider().dp2px(2.5f));
        // The unselected state uses a transparent drawable with the same bounds as the selected
        // one.
        unselectedIndicator = new ColorDrawable(Color.TRANSPARENT);
        unselectedIndicator.setBounds(0, 0, AppUtils.getDimensionProvider().dp2px(33.0f), AppUtils.getDimensionProvider().dp2px(2.5f));
        // Inflated with no parent, so the layout's root layout attributes are not turned into
        // LayoutParams here.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.mu, null);
    }

    @Override
    public void bindTabView(int index, View view) {
        TextView tvTitle = view.findViewById(R.id.aav);
        // Reads tabList directly by index, so the index must be below getCount.
        tvTitle.setText(tabList.get(index).getTitle());
    }

    @Override
    public void onTabSelected(View view) {
        TextView tvTitle = view.findViewById(R.id.aav);
        ImageView ivIndicator = view.findViewById(R.id.wk);
        tvTitle.setTextColor(AppUtils.getAppProvider().getColor(R.color.gc));
        ivIndicator.setImageDrawable(selectedIndicator);
    }

    @Override
    public void onTabUnselected(View view) {
        TextView tvTitle = view.findViewById(R.id.aav);
        ImageView ivIndicator = view.findViewById(R.id.wk);
        tvTitle.setTextColor(AppUtils.getAppProvider().getColor(R.color.ge));
        ivIndicator.setImageDrawable(unselectedIndicator);
    }
}
