/*
 * Static tables of selectable network environments, filled once when the class loads: API hosts,
 * address entries, display labels, and IM hosts with ports. The lists are public and mutable.
 * imHostList and imPortList hold five entries each.
 */
package com.ralsavex.check.common.config;

import android.support.annotation.Keep;

import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;

public class NetUrlsConfig {


    public static ArrayList<String> hostList;
    public static ArrayList<Addr> addrList;
    public static ArrayList<String> envLabels;
    public static ArrayList<String> imHostList;
    public static ArrayList<Integer> imPortList;

    static {
        hostList = new ArrayList<>();
        //线上
        hostList.add("api.market.example");
        //稳定
        hostList.add(HostConfig.stableHost);
        //测试
        hostList.add("test.corp.example");
        //沙箱mock
        hostList.add("apidoc.mockhub.example/mock");
        //沙箱mockcommon
        hostList.add("apidoc.mockhub.example/mock/common");


        addrList = new ArrayList<>();
        //线上
        addrList.add(new Addr("", false));
        //自定义
        addrList.add(new Addr("", true));
        addrList.add(new Addr("稳定测试", false));
        //沙箱
        addrList.add(new Addr("mock", false));
        //沙箱
        addrList.add(new Addr("mockcommon", false));
        envLabels = new ArrayList<>();
        envLabels.add("线上");
        envLabels.add("自定义");
        envLabels.add("稳定");
        envLabels.add("测试");
        envLabels.add("沙箱");

        imHostList = new ArrayList<>();
        imHostList.add("im.market.example");
        // Read from preferences only at class load, so a later change to the stored IM address is
        // not seen by this list.
        imHostList.add(AppUtils.getTempPrefs().getString(ConfigKeys.netEnvImIpKey, ""));
        imHostList.add("192.168.187.170");
        imHostList.add("192.168.187.153");
        imHostList.add("10.9.193.107");

        imPortList = new ArrayList<>();
        imPortList.add(80);
        imPortList.add(58001);
        imPortList.add(58001);
        imPortList.add(58001);
        imPortList.add(58001);

    }

    @Keep
    public static class Addr {
        public String url;
        public boolean couldChange;

        public Addr(String url, boolean couldChange) {
            this.url = url;
            this.couldChange = couldChange;
        }

        public Addr() {
        }
    }


}
