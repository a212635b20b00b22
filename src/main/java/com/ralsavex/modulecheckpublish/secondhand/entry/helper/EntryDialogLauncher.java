/*
 * Loads the second-hand publish entry list and then shows the entry dialog over a fragment.
 * loadAndShow turns on the fragment's loading state and sends EntryRequest bound to the fragment's
 * cancellable. When a result arrives, loading is turned off, and a non-null response goes to show,
 * which opens the dialog by its token with the response as config data. show can also be called
 * directly when the data is already in hand.
 */
package com.ralsavex.modulecheckpublish.secondhand.entry.helper;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.modulecheckpublish.secondhand.entry.request.EntryRequest;
import com.ralsavex.modulecheckpublish.secondhand.entry.vo.PublishEntryResp;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;

/**
 * Description : 二手发布入口弹框的加载与展示
 */
public class EntryDialogLauncher {

    /**
     * 先获取数据，再显示弹框
     */
    public static void loadAndShow(BaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        fragment.toggleLoading(true);
        FormRequestEntity.get().addReqParamInfoWithType(EntryRequest.class)
                .requestEntries(fragment.getCancellable(), new ResultCallback() {

                    @Override
                    public void onResult(Object object) {
                        // EntryRequest delivers either a PublishEntryResp or null, so the cast
                        // cannot meet another type.
                        onEntryLoaded((PublishEntryResp) object);
                    }

                    /**
                     * 拉取入口列表数据的回调
                     * @param entryResp 入口数据，失败时为null
                     */
                    public void onEntryLoaded(PublishEntryResp entryResp) {
                        // Loading is hidden on every outcome, including failure, before the null
                        // check.
                        fragment.toggleLoading(false);
                        // Null means EntryRequest already showed an error toast, so nothing more
                        // is shown here.
                        if (entryResp == null) {
                            return;
                        }
                        EntryDialogLauncher.show(fragment, entryResp);
                    }

                });
    }

    /**
     * 拉起入口弹框
     */
    public static void show(BaseFragment fragment, PublishEntryResp entryData) {
        if (fragment == null || entryData == null) {
            return;
        }
        // The token must match the DialogDataType name on EntryDialog, which is how that presenter
        // is picked for this data.
        DialogBuilder.create()
                .setToken("SECOND_HAND_PUBLISH_ENTRY_DIALOG")
                .setConfig(new DialogConfig<PublishEntryResp>().setData(entryData))
                .setStyle(new DialogButtonConfig().setCancelable(true).setPosition(1))
                .show(fragment.getFragmentManager());
    }

}
