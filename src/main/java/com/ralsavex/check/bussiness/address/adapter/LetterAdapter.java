/*
 * Turns a list of CityInfo into a pinyin-sorted list for PinnedSectionListView. Type-1 letter
 * headers, which pin and cannot be clicked, go before each run of cities sharing a first letter,
 * and type-0 city rows follow. The list is built once in the constructor, and setViewTypeCount(1)
 * later strips the headers in place. findLetterIndex maps a letter to its header's position. Both
 * row types use R.layout.aa with R.id.bk hidden: headers show the letter, city rows show the city
 * text.
 */
package com.ralsavex.check.bussiness.address.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.address.cache.LetterComparator;
import com.ralsavex.check.bussiness.address.db.CityInfo;
import com.ralsavex.check.bussiness.address.vo.LetterVo;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.listview.PinnedSectionListView;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 首字母城市列表适配器
 */
public class LetterAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Field initializers run before the constructor body, so buildLetterItems always sees 2 here
     * and inserts headers.
     */
    private int viewTypeCount = 2;
    /**
     * Null when the constructor got no cities; getCount then reports 0, so the ListView requests
     * no rows.
     */
    private List<LetterVo> letters;

    public LetterAdapter(List<CityInfo> items) {
        this.letters = buildLetterItems(items);
    }

    public void setViewTypeCount(int count) {
            this.viewTypeCount = count;
            // Setting 1 drops every header from the built list, after which findLetterIndex
            // returns -1 for any letter.
            if (count == 1 && letters != null) { // 不显示首字母标题
                for (Iterator<LetterVo> it = letters.iterator(); it.hasNext(); ) {
                    if (it.next().getType() == 1) {
                        it.remove();
                    }
                }
            }
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The type also serves as the ListView view type, so recycled views arrive only from rows
        // of the same type.
        return letters.get(position).getType();
    }

    // 类型 1 为首字母标题
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public boolean isEnabled(int i) {
        final LetterVo bean = letters.get(i);
        // Headers report disabled, so taps on them are ignored.
        return bean.getType() != 1;
    }

    @Override
    public int getCount() {
        return letters == null ? 0 : letters.size();
    }

    @Override
    public Object getItem(int position) {
        return letters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LetterVo bean = letters.get(position);
        return bean.getType() == 1 ? bindLetterView(bean, convertView, parent) : bindItemView(bean, convertView, parent);
    }

    private View bindItemView(LetterVo bean, View convertView, ViewGroup parent){

        LetterViewHolder viewHolder;
        View targetView;

        if (convertView == null) {
            viewHolder = new LetterViewHolder();
            targetView = LayoutInflater.from(parent.getContext()).inflate(R.layout.aa, parent, false);
            viewHolder.textView = (ZZTextView) targetView.findViewById(R.id.bl);
            // R.id.bk is hidden once at inflation; recycled views keep it hidden because they come
            // back only for the same type.
            targetView.findViewById(R.id.bk).setVisibility(View.GONE);
            targetView.setTag(viewHolder);
        } else {
            targetView = convertView;
            viewHolder = (LetterViewHolder) convertView.getTag();
        }

        viewHolder.textView.setText(bean.getText());

        return targetView;
    }

    private View bindLetterView(LetterVo bean, View convertView, ViewGroup parent){
        LetterViewHolder viewHolder;
        View targetView;

        if (convertView == null) {
            viewHolder = new LetterViewHolder();
            targetView = LayoutInflater.from(parent.getContext()).inflate(R.layout.aa, parent, false);
            viewHolder.textView = (ZZTextView) targetView.findViewById(R.id.bl);
            targetView.findViewById(R.id.bk).setVisibility(View.GONE);
            targetView.setTag(viewHolder);
        } else {
            targetView = convertView;
            viewHolder = (LetterViewHolder) convertView.getTag();
        }

        // Headers show the letter, while city rows show getText, which was filled from the city
        // name.
        viewHolder.textView.setText(bean.getLetter());

        return targetView;
    }

    public int findLetterIndex(String targetLetter){
        if (TextUtils.isEmpty(targetLetter) || AppUtils.getCollectionUtils().isEmpty(letters)){
            return -1;
        }

        // A linear scan in which the first header whose letter matches case-insensitively wins;
        // for example, "s" finds the "S" header.
        for (int i = 0; i < letters.size(); i++){
            final LetterVo bean = letters.get(i);
            if (bean.getType() == 1
                    && targetLetter.equalsIgnoreCase(bean.getLetter())){
                return i;
            }
        }

        return -1;
    }

    private ArrayList<LetterVo> buildLetterItems(List<CityInfo> cities) {
        if(cities == null || cities.size() == 0){
            return null;
        }

        // 获取城市并排序
        ArrayList<LetterVo> letterList = new ArrayList<>(cities.size());
        LetterVo tempLetterVo;
        String pinyin;

        for(int i = 0, len = cities.size(); i < len; i++){
            CityInfo city = cities.get(i);
            pinyin = city.getPinyin();
            // The letter is the upper-cased first pinyin character, so "beijing" gives "B"; an
            // empty or null pinyin gives an empty letter and pinyin.
            if(!TextUtils.isEmpty(pinyin)){
                tempLetterVo = new LetterVo(0, city.getName(),pinyin.substring(0,1).toUpperCase(), pinyin, city);
            }else{
                tempLetterVo = new LetterVo(0, city.getName(), "", "", city);
            }
            letterList.add(tempLetterVo);
        }

        // The order comes from LetterComparator, and the grouping below assumes that equal letters
        // end up adjacent.
        Collections.sort(letterList, new LetterComparator());

        if(viewTypeCount == 1){ // 不插入首字母标题
            return letterList;
        }

        /**
         * 按首字母划分城市
         */
        String poLetter = "";
        ArrayList<LetterVo> newLetterList = new ArrayList<>();
        LetterVo letterVo;
        LetterVo letter;
        for (int i = 0, size = letterList.size(); i < size; i++) {
            letterVo = letterList.get(i);
            String letterStr = letterVo.getLetter();
            // A header is emitted each time the letter differs from the previous row's. For
            // letters B, B, S the result is header B, B, B, header S, S. Since poLetter starts
            // empty, cities with an empty letter at the front get no header.
            if (!poLetter.equals(letterStr)) {
                // Headers carry no CityInfo and hold the letter in each of their text fields.
                letter = new LetterVo(1, letterStr, letterStr, letterStr, null);
                newLetterList.add(letter);
                poLetter = letterStr;
            }
            newLetterList.add(letterVo);
        }
        letterList.clear();

        return newLetterList;
    }

    class LetterViewHolder {
        // 城市名字或首字母
        ZZTextView textView;
    }

}
