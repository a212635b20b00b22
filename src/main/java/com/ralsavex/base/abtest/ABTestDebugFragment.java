/*
 * Debug screen for editing mocked A/B test values, which are kept as JSON in a file on external
 * storage. onCreateView wires up the enable checkbox, the list and its click handler, then calls
 * loadMockItems. That method reads and sorts the stored items on an io thread and copies them into
 * itemList on the main thread. The adapter shares that same itemList, so edits made in place show
 * after notifyDataSetChanged. Toggling the checkbox or confirming a value in the dialog rewrites
 * the whole file through saveMockVo, which writes only when ABTestManager reports debug mode.
 */
package com.ralsavex.base.abtest;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.base.AppResources;
import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.util.device.AppUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;

import rx.functions.Func1;

/**
 * 用途:在调试版本上修改AB实验的模拟值
 */
public class ABTestDebugFragment extends BaseFragment {
    private CheckBox enableCheckBox;
    private TextView stateTipView;
    private RecyclerView mRecyclerView;
    private MockAdapter adapter;
    /**
     * Shared by reference with MockAdapter after setDataList, so it must be changed in place and
     * never reassigned once onCreateView has run.
     */
    private List<ABTestItem> itemList;
    /**
     * Set on the io thread by loadMockItems and on the main thread by the checkbox; it is saved
     * together with itemList on every write.
     */
    private boolean mEnabled = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        View view = inflater.inflate(AppResources.LayoutIds.fragment_abtest_debug, container, false);
        enableCheckBox = view.findViewById(AppResources.ViewIds.enableState);
        stateTipView = view.findViewById(AppResources.ViewIds.stateTip);
        enableCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves at once with itemList as it stands, so a click before loadMockItems
                // delivers saves the empty list created below.
                boolean isChecked = enableCheckBox.isChecked();
                mEnabled = isChecked;
                stateTipView.setText(isChecked ? "已开启ABTest模拟" : "未开启ABTest模拟");
                ABTestMockVo mockVo = new ABTestMockVo();
                mockVo.setEnabled(isChecked);
                mockVo.setItemList(itemList);
                saveMockVo(mockVo);
            }
        });
        mRecyclerView = view.findViewById(AppResources.ViewIds.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Draws a separator under each visible row and reserves room for it; it reads only view
        // bounds, not item data.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.Adapter adapter1 = parent.getAdapter();
                if (adapter1 == null) {
                    return;
                }

                int count = parent.getChildCount();
                for (int i = 0; i < count; i++) {
                    // Child index is capped by the adapter's item count, so no more lines are
                    // drawn than there are items.
                    if (i >= adapter1.getItemCount()) {
                        break;
                    }
                    View view = parent.getChildAt(i);
                    if (view == null) {
                        continue;
                    }
                    Paint paint = new Paint();
                    paint.setColor(getResources().getColor(AppResources.ColorIds.zzGrayColorForSeparatorLine));
                    int bottom = view.getBottom();
                    // The strip is 0.5dp high, ends at the child's bottom edge, and is inset 15dp
                    // from the left and from the child's right edge.
                    Rect rect = new Rect(AppUtils.getDimensionProvider().dp2px(15f),
                            bottom - AppUtils.getDimensionProvider().dp2px(0.5f),
                            view.getRight() - AppUtils.getDimensionProvider().dp2px(15f),
                            bottom);
                    canvas.drawRect(rect, paint);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 0.5dp gap below every item.
                outRect.set(0, 0, 0, AppUtils.getDimensionProvider().dp2px(0.5f));
            }
        });
        Logger.log( "开始读取");
        itemList = new ArrayList<>();
        adapter = new MockAdapter();
        adapter.setItemClickListener(new ItemEventListener() {
            @Override
            public void onItemEvent(View view, int eventType, int position, Object extraData) {
                // A null item leaves configBean without a list, and showMockDialog then returns
                // without showing anything.
                ABTestItem item = AppUtils.getCollectionUtils().getItem(itemList, position);
                ABTestDataVo configBean = new ABTestDataVo();
                List<ABTestValueVo> dataList = new ArrayList<>();
                if (item != null) {
                    boolean hasSelect = false;
                    // Each candidate becomes a type-1 entry, selected when it equals the current
                    // mock value: candidates A and B with mockValue B give A unselected and B
                    // selected.
                    for (int i = 0; i < AppUtils.getCollectionUtils().getSize(item.candidate); i++) {
                        ABTestValueVo subItem = new ABTestValueVo();
                        subItem.setType(1);
                        String value = AppUtils.getCollectionUtils().getItem(item.candidate, i);
                        subItem.setValue(value);

                        if (AppUtils.getToolUtils().isEqual(item.mockValue, value)) {
                            subItem.setSelected(true);
                            hasSelect = true;
                        } else {
                            subItem.setSelected(false);
                        }
                        dataList.add(subItem);
                    }

                    // When no candidate matched, the mock value is appended as a selected entry so
                    // the dialog always shows the current choice: candidates A and B with
                    // mockValue C give A, B, C with only C selected.
                    if (!hasSelect) {
                        ABTestValueVo selectItem = new ABTestValueVo();
                        selectItem.setType(1);
                        selectItem.setValue(item.mockValue);
                        selectItem.setSelected(true);
                        dataList.add(selectItem);
                    }
                    configBean.setItemList(dataList);
                }
                showMockDialog(item, configBean);
            }
        });
        adapter.setDataList(itemList);
        mRecyclerView.setAdapter(adapter);
        loadMockItems();
        return view;
    }


    /**
     * 读取模拟实验配置，按key排序后展示
     */
    private void loadMockItems() {
        // Reads and sorts on an io thread and applies the result on the main thread; the raw Func1
        // types make each stage cast its input.
        rx.Observable.just(true).map(
                new Func1() {
                    @Override
                    public Object call(Object object) {
                        return loadItems((Boolean) object);
                    }

                    public List<ABTestItem> loadItems(Boolean param) {
                        ABTestMockVo vo = readMockVo();
                        List<ABTestItem> tmpList;
                        if (vo == null) {
                            tmpList = null;
                        } else {
                            tmpList = vo.getItemList();
                        }
                        // Mocking counts as enabled only when the file was read, parsed and marked
                        // enabled; a missing or unreadable file leaves it off.
                        mEnabled = (vo != null && vo.isEnabled());
                        // An absent list becomes empty, so the sort and display stages never
                        // receive null.
                        if (tmpList == null) {
                            tmpList = new ArrayList<>();
                        }
                        return tmpList;
                    }
                }).map(
                new Func1() {
                    @Override
                    public Object call(Object object) {
                        return sortItems((List<ABTestItem>) object);
                    }

                    public List<ABTestItem> sortItems(List<ABTestItem> list) {

                        // Sorts in place by lowercased key, comparing character codes; when one
                        // key is a prefix of the other the shorter comes first, e.g. "ab" vs "AbC"
                        // compares "ab" with "abc", matches two characters, then returns 2 - 3 =
                        // -1.
                        Collections.sort(list, new Comparator<ABTestItem>() {
                            @Override
                            public int compare(ABTestItem o1, ABTestItem o2) {
                                return compareItems(o1, o2);
                            }

                            int compareItems(ABTestItem itemFirst, ABTestItem itemSecond) {
                                // Null items or null keys compare as equal to the other item.
                                if (itemFirst != null && itemSecond != null) {
                                    if (itemFirst.getKey() != null && itemSecond.getKey() != null) {
                                        String keyFirst = itemFirst.getKey().toLowerCase();
                                        String keySecond = itemSecond.getKey().toLowerCase();
                                        int len = Math.min(keyFirst.length(), keySecond.length());
                                        for (int i = 0; i < len; i++) {
                                            int ch1 = keyFirst.charAt(i) - keySecond.charAt(i);
                                            if (ch1 != 0) {
                                                return ch1;
                                            }
                                        }
                                        return keyFirst.length() - keySecond.length();
                                    } else {
                                        return 0;
                                    }
                                } else {
                                    return 0;
                                }
                            }

                        });
                        return list;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        new rx.functions.Action1() {
                            @Override
                            public void call(Object list) {
                                showItems((List<ABTestItem>) list);
                            }

                            void showItems(List<ABTestItem> list) {
                                // Cleared and refilled rather than replaced, because the adapter
                                // holds this same list instance.
                                itemList.clear();
                                itemList.addAll(list);
                                adapter.notifyDataSetChanged();
                                // setChecked does not fire the checkbox's OnClickListener, so
                                // restoring the state here does not trigger a save.
                                enableCheckBox.setChecked(mEnabled);
                                stateTipView.setText(mEnabled ? "已开启ABTest模拟" : "未开启ABTest模拟");
                            }
                        });
    }

    /**
     * 弹出修改模拟值的对话框
     */
    private void showMockDialog(ABTestItem item, ABTestDataVo dataBean) {
        if (item == null) {
            return;
        }
        DialogBuilder.create()
                .setToken("ABTestMockDialog")
                .setDialogConfig(new DialogConfig().setData(dataBean))
                .setStyle(new DialogButtonConfig()
                        .setCancelable(true)
                        .setPosition(0).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        if (event == null) {
                            return;
                        }
                        // Only event positions 1 and 2 change the item; any other position, and
                        // any event whose data is not a SelectedValue, is ignored.
                        int itemType = event.getPosition();
                        switch (itemType) {
                            case 1:
                                break;
                            case 2:
                                break;
                            default:
                                return;
                        }
                        if (event.getData() instanceof ABTestMockDialog.SelectedValue) {
                            ABTestMockDialog.SelectedValue selectedValue = (ABTestMockDialog.SelectedValue) event.getData();
                            // Position 1 takes both the value and the candidate list from the
                            // dialog as they are; item is the same object held in itemList, so the
                            // adapter and the save below see the change.
                            if (itemType == 1) {
                                item.mockValue = selectedValue.getValue();
                                item.candidate = selectedValue.getCandidateList();

                            } else if (itemType == 2) {
                                // Position 2 copies the dialog's candidates and appends the chosen
                                // value: candidates A, B with value C become A, B, C.
                                item.mockValue = selectedValue.getValue();
                                List<String> candidate = new ArrayList<>();
                                candidate.addAll(selectedValue.getCandidateList());
                                candidate.add(selectedValue.getValue());
                                item.candidate = candidate;
                            }
                            adapter.notifyDataSetChanged();
                            // Saves the full list with the current enable state, rewriting the
                            // whole file on the main thread.
                            ABTestMockVo mockVo = new ABTestMockVo();
                            mockVo.setEnabled(mEnabled);
                            mockVo.setItemList(itemList);
                            saveMockVo(mockVo);
                        }
                    }
                }).show(getActivity().getSupportFragmentManager());
    }

    /**
     * 从sdcard中读取模拟数据配置
     */
    public static ABTestMockVo readMockVo() {
        // Runs on the caller's thread and returns null when storage is not mounted, when readFile
        // yields null, or when fromJson yields null.
        ABTestMockVo mockVo = null;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        // Same path as saveMockVo; the two must change together, or saved mocks will not be read
        // back.
        String strJsonFileSdcard = Environment.getExternalStorageDirectory()
                + File.separator + "sampleapp" + File.separator + "abtest_mock_sp" + ".lxc";
        File file = new File(strJsonFileSdcard);
        byte[] bytes = AppUtils.getFileUtils().readFile(file);
        String content = null;
        if (bytes != null) {
            try {
                content = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (content != null) {
            mockVo = AppUtils.getJsonUtils().fromJson(content, ABTestMockVo.class);
        }
        return mockVo;
    }


    /**
     * 保存模拟数据配置到sdcard中
     */
    public static void saveMockVo(ABTestMockVo configVo) {
        // Writes nothing unless ABTestManager reports debug mode and storage is mounted, and
        // callers are not told when nothing was written.
        if (!ABTestManager.getInstance().isDebug()) {
            return;
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        String strJsonFileSdcard = Environment.getExternalStorageDirectory()
                + File.separator + "sampleapp" + File.separator + "abtest_mock_sp" + ".lxc";
        String json = AppUtils.getJsonUtils().toJson(configVo);
        // A null JSON result is written as an empty file.
        if (json == null) {
            json = "";
        }
        // getBytes uses the platform default charset, which is UTF-8 on Android, matching the
        // UTF-8 decoding in writeBytesToFile and readMockVo; the boolean result is ignored.
        writeBytesToFile(new File(strJsonFileSdcard), json.getBytes());
    }

    /**
     * 将数据按utf-8写入文件
     * */
    public static boolean writeBytesToFile(File file, byte[] data) {
        // A null file returns false without touching storage.
        if (file == null) {
            return false;
        }

        // Creates the file first when it is missing; Okio.sink on a file then replaces any
        // existing content rather than appending to it.
        if (!file.exists()) {
            AppUtils.getFileUtils().createFile(file);
        }
        BufferedSink bufferedSink = null;
        try {
            bufferedSink = Okio.buffer(Okio.sink(file));
            // A null data array makes this throw, and the catch turns that into a false return.
            String str = new String(data, "utf-8");
            bufferedSink.writeUtf8(str);
            bufferedSink.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closed in finally on both paths; a failure while closing is only printed and does
            // not change the value already chosen for return.
            if (bufferedSink != null) {
                try {
                    bufferedSink.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Renders itemList rows; after setDataList, dataList is the fragment's own itemList, not a
     * copy.
     */
    private class MockAdapter extends RecyclerView.Adapter {
        private List<ABTestItem> dataList = new ArrayList<>();
        private ItemEventListener itemClickListener;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.adapter_abtest_debug, parent, false);
            return new MockViewHolder(view, itemClickListener);
        }

        public void setDataList(List<ABTestItem> list) {
            dataList = list;
        }


        public void setItemClickListener(ItemEventListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ABTestItem item = dataList.get(position);
            MockViewHolder viewHolder = (MockViewHolder) holder;
            viewHolder.keyView.setText(item.key);
            viewHolder.valueView.setText(item.mockValue);
            viewHolder.realValueView.setText("接口返回值：" + item.value);
            viewHolder.descView.setText("描述：" + item.desc);
            // Positions are shown 1-based, so position 0 reads No.1.
            viewHolder.numberView.setText("No." + (position + 1));
            // Sets the current listener on every bind, so holders created before
            // setItemClickListener still report clicks.
            viewHolder.listener = itemClickListener;
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        private class MockViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView keyView;
            TextView valueView;
            TextView realValueView;
            TextView descView;
            TextView numberView;

            ItemEventListener listener;

            public MockViewHolder(View itemView, ItemEventListener listener) {
                super(itemView);
                this.listener = listener;
                keyView = itemView.findViewById(AppResources.ViewIds.key);
                valueView = itemView.findViewById(AppResources.ViewIds.value);
                descView = itemView.findViewById(AppResources.ViewIds.desc);
                realValueView = itemView.findViewById(AppResources.ViewIds.realValue);
                numberView = itemView.findViewById(AppResources.ViewIds.number);
                // Only the value text is clickable, not the whole row.
                valueView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports event type 0 with no extra data; the fragment's handler uses only
                    // the position.
                    listener.onItemEvent(v, 0, getAdapterPosition(), null);
                }
            }
        }
    }
}
