/*
 * Lazily builds a footer under a FooterHost: the first show call inflates a container holding two
 * ViewStubs, one for a loading view and one for a no-data view, and adds it to the host. Each stub
 * is inflated only on first need and starts hidden. After any visibility change the container is
 * resized: it takes FOOTER_HEIGHT at full width while either child is visible, and collapses to
 * zero size and GONE otherwise. A FooterStateListener is told when each child view is first
 * inflated.
 */
package com.ralsavex.check.base.view.irecycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.ralsavex.check.base.R;
import com.ralsavex.uilib.host.FooterHost;
import com.ralsavex.util.device.AppUtils;

/**
 * Recycler 通用的footer 组件
 * 做成懒加载模式，默认高度不占用外部空间，只有在显示 loading 或无数据 view 时，才会占用空
 * 间，以 FOOTER_HEIGHT 的高度进行展示
 *
 */

public class LoadMoreFooter {

    public static final int LOADING_LAYOUT_RES          = R.layout.check_base_loading_more_layout;
    public static final int NO_MORE_DATA_LAYOUT_RES     = R.layout.check_base_no_more_data_single_image;
    /**
     * 50dp converted to pixels once, when the class is initialised.
     */
    public static final int FOOTER_HEIGHT               = AppUtils.getDimensionProvider().dp2px(50.0F);

    //存储创建的 loadingView，noData 的 View
    protected View footerView;
    protected View loadingView;
    protected View noDataView;

    protected ViewStub loadingStub;
    protected ViewStub noDataStub;

    //用于请求 footer 的容器
    protected FooterHost footerCreator;

    /**
     * Called from inflateLoadingView or inflateNoDataView only on the call that actually inflates
     * a stub.
     */
    protected FooterStateListener stateListener;

    private int loadingLayoutRes;
    /**
     * Zero means no no-data view: the stub keeps resource 0 and inflateNoDataView skips it, so
     * showNoData changes nothing.
     */
    private int noDataLayoutRes;

    protected final String TAG = LoadMoreFooter.class.getSimpleName();

    /**
     * Throws at once when the host is null, since every later inflate needs its context and view.
     */
    public LoadMoreFooter(FooterHost creator, int loadingLayoutRes, int noDataLayoutRes){
        this.footerCreator  = creator;
        checkCreator();
        this.loadingLayoutRes = loadingLayoutRes;
        this.noDataLayoutRes = noDataLayoutRes;
    }

    /**
     * Passing false gives a no-data resource of 0, so this footer only ever shows loading.
     */
    public LoadMoreFooter(FooterHost creator, boolean haveNoMoreData){
        this(creator, LOADING_LAYOUT_RES, haveNoMoreData ? NO_MORE_DATA_LAYOUT_RES : 0);
    }

    private void checkCreator(){
        if(null == footerCreator)
            throw new RuntimeException("Do you forget to set IFooterCreator first?");
    }


    /**
     * Order matters: the container and its stubs must exist before the stub can be inflated, and
     * the view must exist before its visibility can be set.
     */
    public void showLoading(boolean isShow){
        //若没有 footer 容器，则先进行创建
        ensureFooterInflated(loadingLayoutRes, noDataLayoutRes);
        //保证loading Inflated
        inflateLoadingView();

        if(null != loadingView){
            updateFooterVisibility(loadingView, isShow, FOOTER_HEIGHT);
        }
    }

    public void showNoData(boolean isShow){
        //若没有 footer 容器，则先进行创建
        ensureFooterInflated(loadingLayoutRes, noDataLayoutRes);
        //保证 NoData inflated
        inflateNoDataView();

        if(null != noDataView){
            updateFooterVisibility(noDataView, isShow, FOOTER_HEIGHT);
        }
    }

    /**
     * Only the first call inflates and attaches the container; later calls do nothing, so the
     * resource arguments only count the first time.
     */
    protected void ensureFooterInflated(int loadingLayoutRes, int noDataLayoutRes){
        if(null == footerView){
            //当前使用 inflate 的方式进行创建
            footerView  = LayoutInflater
                    .from(footerCreator.getContext())
                    .inflate(R.layout.check_base_loading_more_group, footerCreator.getView(), false);
            loadingStub = (ViewStub) footerView.findViewById(R.id.viewstub_loading);
            loadingStub.setLayoutResource(loadingLayoutRes);
            noDataStub = (ViewStub) footerView.findViewById(R.id.viewstub_no_data);
            noDataStub.setLayoutResource(noDataLayoutRes);

            footerCreator.addFooterView(footerView);
        }
    }

    public View inflateLoadingView(){
        // Inflates at most once and only for a positive layout resource; the new view is hidden
        // straight away so inflating alone never makes the footer take space.
        if(null != loadingStub && null == loadingView && loadingStub.getLayoutResource() > 0){
            loadingView = loadingStub.inflate();
            updateFooterVisibility(loadingView, false, FOOTER_HEIGHT);
            if(null != stateListener)
                stateListener.onLoadingViewInflated(loadingView);
        }
        return loadingView;
    }

    public View inflateNoDataView(){
        // Same once-only inflate as the loading view, for the no-data stub.
        if(null != noDataStub && null == noDataView && noDataStub.getLayoutResource() > 0){
            noDataView = noDataStub.inflate();
            updateFooterVisibility(noDataView, false, FOOTER_HEIGHT);
            if(null != stateListener)
                stateListener.onNoDataViewInflated(noDataView);
        }
        return noDataView;
    }

    /**
     * The container's size depends on both children, not just this one: with loading visible,
     * showNoData(false) hides the no-data view yet the footer keeps FOOTER_HEIGHT.
     */
    private void updateFooterVisibility(View contentView, boolean isShow, int showHeight){
        contentView.setVisibility(isShow ? View.VISIBLE : View.GONE);

        //判断是否需要显示底部
        boolean needHeightFooter = false;
        if((null != loadingView && loadingView.getVisibility() == View.VISIBLE)
                ||(null != noDataView && noDataView.getVisibility() == View.VISIBLE)){
            needHeightFooter = true;
        }
        // Reached only with a non-null child view, which exists only after ensureFooterInflated
        // has created footerView.
        ViewGroup.LayoutParams footerParam  = footerView.getLayoutParams();
        if(needHeightFooter){
            footerParam.height  = showHeight;
            footerParam.width   = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        else{
            footerParam.height  = 0;
            footerParam.width   = 0;
        }
        footerView.setLayoutParams(footerParam);

        footerView.setVisibility(needHeightFooter ? View.VISIBLE : View.GONE);
    }

    /**
     * 主动响应 loading View inflate 时候的接口
     */
    public interface FooterStateListener{
        /**
         * Each method runs once per footer, right after its stub is inflated, before any show call
         * makes the view visible.
         */
        void onLoadingViewInflated(View loadingView);
        void onNoDataViewInflated(View dataView);
    }
}
