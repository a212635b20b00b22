/*
 * Rotates a list of UGC content items through one or more vertical switcher views on a timer and
 * handles clicks on the item being shown. setData loads the list and setSwitchers attaches the
 * views. startScroll shows the first item and queues message 0 on the Handler. Each tick advances
 * currentIndex, pushes the item to every switcher, and queues another tick while a switcher is
 * visible and there are at least two items. currentIndex only grows and is mapped onto the list by
 * modulo; -1 means nothing has been shown yet.
 */
package com.ralsavex.check.common.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.bussiness.maintab.homev2.item.fragment.HomeItemFragment;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemModuleVo;
import com.ralsavex.check.bussiness.maintab.homev2.track.HomeTrack;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UGCSwitcherPresenter {
    private BaseFragment fragment;
    ItemClickListener itemClickListener;
    private int scrollIntervalMs = 3000;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(contents==null)return;
            switch (msg.what) {
                case 0:
                    if(contents.size()>1) {
                        // Right after setData the index is -1, so a tick that was already queued
                        // first moves it to 0.
                        currentIndex ++;
                        showNextContent();
                    }
                    if (canScroll() && contents.size()>1) {
                        handler.sendEmptyMessageDelayed(0, scrollIntervalMs);
                    } else {
                        stopScroll();
                    }
                    break;
                default:
            }
        }
    };
    /**
     * Stays -1 until startScroll runs, and getCurrentContent returns null while it is -1.
     */
    private int currentIndex=-1;
    List<HomeItemModuleVo.UGCLiteModuleVo.UGCContentVo> contents = new ArrayList<>();

    private List<UGCVerticalSwitcherView> switchers = new ArrayList<>();

    public UGCSwitcherPresenter() {
    }

    public void setFragment(BaseFragment fragment){
        this.fragment = fragment;
    }

    /**
     * Restarts from the first item and first removes any queued tick. If no switcher is visible,
     * nothing is shown or queued. With one item, that item is shown but no tick is queued. With
     * three items, the first tick fires after scrollIntervalMs.
     */
    public void startScroll() {
        boolean canScroll = canScroll();
        stopScroll();

        if(!canScroll){
            return;
        }
        currentIndex=0;
        if(switchers.size()>0) {
            HomeItemModuleVo.UGCLiteModuleVo.UGCContentVo content = getCurrentContent();
            for (UGCVerticalSwitcherView switcher : switchers) {
                switcher.setAllContents(content, currentIndex);
            }
        }
        if(contents.size() > 1) {
            handler.sendEmptyMessageDelayed(0, scrollIntervalMs);
        }
    }

    /**
     * Unlike startScroll, this keeps currentIndex and queues a tick only when none is pending, so
     * repeated calls never stack timers.
     */
    public void resumeScroll(){
        if(handler.hasMessages(0)){
            return;
        }
        if(!canScroll()){
            return;
        }
        if(contents.size() > 1) {
            handler.sendEmptyMessageDelayed(0, scrollIntervalMs);
        }
    }

    private void showNextContent() {
        if(switchers.size()>0) {
            HomeItemModuleVo.UGCLiteModuleVo.UGCContentVo content = getCurrentContent();
            for (UGCVerticalSwitcherView switcher : switchers) {
                switcher.setNextContent(content,currentIndex);
                switcher.showNext();
            }
        }
    }

    public void stopScroll() {
        if(handler.hasMessages(0)){
            handler.removeMessages(0);
        }
    }

    /**
     * A null array leaves the current switchers in place. Otherwise the list is replaced and each
     * view is given this presenter.
     */
    public void setSwitchers(UGCVerticalSwitcherView... switchers){
        if(switchers==null)return;
        this.switchers.clear();

        for (UGCVerticalSwitcherView switcher : switchers) {
            this.switchers.add(switcher);
            switcher.setPresenter(this);
        }
    }

    /**
     * True as soon as one attached switcher is non-null and VISIBLE; an empty list gives false.
     */
    private boolean canScroll(){
        boolean canScroll = false;
        if(switchers.size()>0) {
            for (UGCVerticalSwitcherView switcher : switchers) {
                if(switcher!=null && switcher.getVisibility()==View.VISIBLE){
                    canScroll =true;
                    break;
                }
            }
        }
        return canScroll;
    }

    /**
     * Copies the items into the presenter's own list and resets the index, but leaves any queued
     * tick in place.
     */
    public void setData(List<HomeItemModuleVo.UGCLiteModuleVo.UGCContentVo> contents) {
        if(contents==null)return;
        this.contents.clear();
        this.contents.addAll(contents);
        this.currentIndex =-1 ;
    }

    public interface ItemClickListener{
        void onItemClick(HomeItemModuleVo.UGCLiteModuleVo.UGCContentVo content);
    }

    public HomeItemModuleVo.UGCLiteModuleVo.UGCContentVo getCurrentContent() {
        HomeItemModuleVo.UGCLiteModuleVo.UGCContentVo content = null;
        // 下标一直递增，按列表长度循环取值
        if(contents !=null && !contents.isEmpty() && currentIndex!=-1){
            // Example: with 3 items and currentIndex 7, 7 % 3 picks item 1.
            content = AppUtils.getCollectionUtils().getItem(contents,currentIndex%contents.size());
        }
        return content;
    }

    /**
     * The click is tracked first when the fragment is a HomeItemFragment. A set itemClickListener
     * then takes over and may receive null content. Otherwise the shown item's jump URL is opened
     * through Router when it is not empty.
     */
    public void onContentClick(View v) {
        HomeItemModuleVo.UGCLiteModuleVo.UGCContentVo content = getCurrentContent();

        if(fragment instanceof HomeItemFragment){
            HomeTrack.trackFragment(((HomeItemFragment)fragment),"ugcLiteModuleClick");
        }
        if(itemClickListener !=null){
            itemClickListener.onItemClick(content);
        }else if(content != null) {
            final String jumpUrl = content.getJumpUrl();
            if(!TextUtils.isEmpty(jumpUrl)) {
                Router.parseUrl(jumpUrl).navigate(v.getContext());
            }
        }
    }
}
