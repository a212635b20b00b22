/*
 * A goods-detail Flutter page that hands its route parameters and a detail object to the Flutter
 * side. The router fills the annotated fields, and the detail arrives through setDetail. ph()
 * packs both into a map, and pg() returns the fixed page name "infodetail". Method-channel calls
 * are handled entirely by the base class.
 */
package com.ralsavex.check.bussiness.goods.flutter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.bussiness.goods.model.GoodsDetailVo;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;

import java.util.HashMap;
import java.util.Map;

@RouteParam
public class GoodsDetailFlutterFragment extends FlutterBaseFragment {

    @RouteParam(name = "spuId")
    private String spuId;

    @RouteParam(name = "metric")
    private String metric;

    @RouteParam(name = "from")
    private String from;

    @RouteParam(name = "size")
    private String size;

    @RouteParam(name = "showDialogName")
    private String showDialogName;

    @RouteParam(name = "showDialogTab")
    private String showDialogTab;

    /**
     * Stays null unless setDetail is called; in that case the "json" entry holds whatever the
     * converter produces for null.
     */
    private GoodsDetailVo detail;

    public void setDetail(GoodsDetailVo vo) {
        this.detail = vo;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Route params that were not supplied are put in as null. "json" carries the detail serialized
     * with the app JSON converter.
     */
    @Override
    public Map ph() {
        Map map = new HashMap();
        map.put("spuId", spuId);
        map.put("metric", metric);
        map.put("from", from);
        map.put("size", size);
        map.put("showDialogName", showDialogName);
        map.put("showDialogTab", showDialogTab);
        // The detail is serialized on every call to ph(), so a later setDetail shows up the next
        // time the map is built.
        map.put("json", AppUtils.getJsonUtil().toJson(detail));
        return map;
    }

    @Override
    public String pg() {
        return "infodetail";
    }
}
