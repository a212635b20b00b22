/*
 * Hosts the goods detail page for a routed spuId. It requests the detail and reflects the loading,
 * error and success stages in a placeholder that can retry the load. On success it fills container
 * nj with one of three hosts: a native DetailParentFragment, a GoodsDetailFlutterFragment, or a
 * WebviewFragment built from the page URL's parameters. The back action, swipe-back permission and
 * activity results are then routed to whichever of these hosts was created.
 */
package com.ralsavex.check.bussiness.goods;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralsavex.base.page.lib.api.TokenStore;
import com.ralsavex.base.permission.Permission;
import com.ralsavex.base.permission.PermissionItem;
import com.ralsavex.check.R;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.base.util.statusbar.StatusBarUtil;
import com.ralsavex.check.bussiness.goods.flutter.GoodsDetailFlutterFragment;
import com.ralsavex.check.bussiness.goods.fragment.DetailParentFragment;
import com.ralsavex.check.bussiness.goods.model.GoodsDetailVo;
import com.ralsavex.check.bussiness.goods.request.GoodsDetailRequest;
import com.ralsavex.check.common.webview.WebviewFragment;
import com.ralsavex.check.common.webview.WebviewUploadResultHandler;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.base.state.FragmentHelper;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderUtil;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.dispatch.Router;

/**
 * 商品信息界面（承载Webview和信息界面）
 */
@Route(action = "jump", pageType = "infodetail", tradeLine = "goods")
@RouteParam
@Permission(items = {@PermissionItem(description = Manifest.permission.WRITE_EXTERNAL_STORAGE)})
public class GoodsDetailActivity extends CheckSupportBaseActivity {
    // These fields are named route parameters. loadGoodsDetail stops with an error state when
    // spuId is empty.
    @RouteParam(name = "spuId")
    private String spuId;
    @RouteParam(name = "metric")
    private String metric;
    @RouteParam(name = "from")
    private String from;
    private LottiePlaceHolderLayout placeHolderLayout;
    private DetailParentFragment detailFragment;
    private WebviewFragment webviewFragment;
    // Kept from onCreate because the fragments are obtained later, after the asynchronous load,
    // and FragmentHelper receives it then.
    private Bundle savedState;
    private GoodsDetailVo goodsDetail;
    private GoodsDetailFlutterFragment flutterFragment;
    private String TAG_FLUTTER_FRAGMENT = "flutterFragment";
    // A static counter that each onCreate increments and nothing here decrements, so it counts
    // creations across all instances in the process.
    public static int createCount;
    // Makes the token-store re-registration run once per activity instance, even if the detail is
    // shown again after a retry.
    private boolean flutterPrepared = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        createCount++;
        setContentView(R.layout.a5);
        StatusBarUtil.setTransparent(getWindow());
        StatusBarUtil.setLightMode(getWindow(), true);
        placeHolderLayout = new LottiePlaceHolderLayout(this);
        // A retry reloads whatever state the placeholder was showing.
        PlaceHolderUtil.attach(findViewById(R.id.nj), placeHolderLayout, new PlaceHolderCallback() {
            @Override
            public void onRetry(IPlaceHolderLayout.State state) {
                loadGoodsDetail();
            }
        });
        loadGoodsDetail();
    }

    /**
     * 加载商品详细信息
     */
    private void loadGoodsDetail() {
        // An empty spuId shows the error state without sending a request. A retry then hits the
        // same check again.
        if (AppUtils.getToolUtils().isEmpty(spuId, false)) {
            placeHolderLayout.showErrorState();
            return;
        }
        placeHolderLayout.showLoadingState();
        FormRequestEntity.get()
                .addReqParamInfo(GoodsDetailRequest.class)
                .withSpuId(spuId)
                .withMetric(metric)
                .request(getCancellable(), new ResultCallback<GoodsDetailVo>() {
                    @Override
                    public void onResult(@Nullable GoodsDetailVo result) {
                        showGoodsDetail(result);
                    }
                });
    }

    /**
     * 展示商品
     */
    private void showGoodsDetail(GoodsDetailVo detailVo) {
        // The response can arrive after the activity is finishing or destroyed. In that case
        // nothing is touched.
        if (isDestroyed() || isFinishing()) return;
        if (detailVo == null) {
            placeHolderLayout.showErrorState();
            return;
        }
        placeHolderLayout.showSuccessState();
        this.goodsDetail = detailVo;
        // from is copied onto the model before any fragment receives it.
        this.goodsDetail.setFrom(from);
        // Native pages go to either the Flutter or the non-Flutter host. Every other page is
        // loaded in the WebView host.
        if (this.goodsDetail.isNativePage()) {
            // A native page without spu detail counts as an error for both native variants.
            if (detailVo.getSpuDetail() == null) {
                placeHolderLayout.showErrorState();
                return;
            }
            if (!this.goodsDetail.isFlutterPage()) {
                // The intent extras are passed through as the fragment's arguments.
                detailFragment = FragmentHelper.obtainFragment(getSupportFragmentManager(),
                        R.id.nj,
                        DetailParentFragment.class,
                        savedState,
                        getIntent().getExtras());
                detailFragment.setGoodsDetail(this.goodsDetail);
            } else {
                if (!flutterPrepared) {
                    flutterPrepared = true;
                    // Unregisters the page key and then registers it again with a null view.
                    // flutterPrepared prevents this from repeating.
                    TokenStore.Holder.getInstance().unregister(getPageKey());
                    TokenStore.Holder.getInstance().register(getPageKey(), (View) null);
                }
                flutterFragment = FragmentHelper.obtainFragment(getSupportFragmentManager(),
                        R.id.nj,
                        GoodsDetailFlutterFragment.class,
                        savedState,
                        null);
                flutterFragment.setDetail(this.goodsDetail);
            }
        } else {
            webviewFragment = FragmentHelper.obtainFragment(getSupportFragmentManager(),
                    R.id.nj,
                    WebviewFragment.class,
                    savedState,
                    Router.parseUrl(goodsDetail.getPageInfo().getUrl()).getParams());
        }
    }

    @Override
    public void onBackPressed() {
        // A Flutter fragment decides first. The activity handles back only when the fragment
        // returns false.
        if (null != flutterFragment) {
            boolean flutterHandleBack = flutterFragment.onBackPressed();
            if (!flutterHandleBack) {
                super.onBackPressed();
            }
        } else {
            // With entries on the back stack, the default behaviour pops one. If that throws, the
            // activity finishes instead.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                try {
                    super.onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            } else if (webviewFragment != null) {
                // With no back stack, the WebView fragment's back() takes the place of the default
                // handling.
                webviewFragment.back();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected boolean canSlide() {
        // Swipe back is allowed only when the base allows it and either no WebView fragment exists
        // or it reports slide back as enabled.
        return super.canSlide() && (webviewFragment == null || webviewFragment.isSlideBackEnabled());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first. The WebView and the upload-result handler receive the result only when
        // both the fragment and its WebView exist.
        if (webviewFragment != null && webviewFragment.getWebView() != null) {
            webviewFragment.getWebView().onActivityResult(requestCode, resultCode, data);
            WebviewUploadResultHandler.handleChooseAndUploadResult(webviewFragment, data, resultCode);
        }
    }
}
