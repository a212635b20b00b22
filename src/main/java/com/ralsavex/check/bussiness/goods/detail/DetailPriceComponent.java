/*
 * Creates a route for goods and infodetail in bind and returns it from getInfoRoute, so the route
 * is null before bind. When the route is invoked with the action parameter showSellOrBuyDialog, it
 * passes the dialog name and tab parameters to the fragment's openShowDialog. Any other action
 * does nothing.
 */
package com.ralsavex.check.bussiness.goods.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.ralsavex.check.bussiness.goods.fragment.DetailParentFragment;
import com.ralsavex.check.bussiness.goods.model.GoodsDetailVo;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.vo.InvokeRoute;
import com.ralsavex.zzrouter.vo.RouteBus;

/**
 * Handles the goods/infodetail route that can open the sell or buy dialog.
 */
public class DetailPriceComponent extends DetailSection {

    private GoodsDetailVo goodsDetail;

    private ShowDialogRoute infoRoute;

    @Override
    public void bind(DetailParentFragment fragment, View view) {
        super.bind(fragment, view);

        infoRoute = new ShowDialogRoute("goods", "infodetail");
    }

    public void setGoodsDetail(GoodsDetailVo goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public InvokeRoute getInfoRoute() {
        return infoRoute;
    }

    public class ShowDialogRoute extends InvokeRoute {

        /**
         * Each field is annotated with the name of the route parameter it is read from.
         */
        @RouteParam(name = "action")
        private String action;
        @RouteParam(name = "showDialogName")
        private String showDialogName;
        @RouteParam(name = "showDialogTab")
        private String showDialogTab;

        public ShowDialogRoute(String route, String action) {
            super(route, action);
        }

        @Override
        public void onInvoke(@NonNull Context context, @NonNull RouteBus bus) {
            if (AppUtils.getToolUtils().isEqual(action, "showSellOrBuyDialog")) {
                // Reaches the fragment through the outer component, so the route only works after
                // bind has set it.
                DetailPriceComponent.this.fragment.openShowDialog(showDialogName, showDialogTab);
            }
        }
    }

}
