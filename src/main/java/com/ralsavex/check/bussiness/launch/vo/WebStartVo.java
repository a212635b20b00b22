/*
 * Holds the details of an external launch into the app as one Serializable value: open type, id,
 * login flag, uri, channel, launching app id and metric. The public string constants are fixed
 * values declared alongside these fields. Each field is read and written through a plain accessor
 * pair, except the uri, which is stored as text and reparsed on read, and metric, which is a
 * public field.
 */
package com.ralsavex.check.bussiness.launch.vo;

import android.net.Uri;
import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class WebStartVo implements Serializable {
    /**
     * A fixed serialVersionUID lets Java deserialization accept data saved before later edits to
     * the class, instead of failing with InvalidClassException when a generated UID would differ.
     */
    private static final long serialVersionUID = -9024767091703729584L;
    public static final String VILLAGE = "village";
    public static final String HOME = "home";
    public static final String DETAIL = "detail";
    public static final String PUBLISH = "publish";
    public static final String MESSAGECENTER = "messagecenter";
    public static final String MYSELL = "mysell";
    public static final String MYPUBLISH = "mypublish";
    public static final String MYBUY = "mybuy";
    public static final String CHAT = "chat";
    public static final String PERSON = "person";
    public static final String ORDER = "order";
    public static final String NEED_LOGIN = "1";
    public static final String GETLOGINMSG = "loginMsg";
    public static final String MYREDPACKET = "myredpacket";
    public static final String WEB = "web";
    //俱乐部相关入口
    public static final String COTERIEHOME = "grouphome";
    public static final String COTERIELIST = "grouplist";
    public static final String COTERIETOPIC = "grouptopic";
    public static final String COTERIEPUBLISH = "grouppublish";
    public static final String COTERIEMANAGE = "groupmanage";

    private String openType;
    private String id;
    private String isLogin;
    private String uri; // kept as text: Uri is not Serializable
    /**
     * This is the only field that is public and has no getter or setter.
     */
    public String metric;
    /**
     * Starts as an empty string, so getChannel returns "" rather than null unless setChannel(null)
     * is called.
     */
    private String channel = "";
    private String launchAppID;

    /**
     * Parses the stored text on every call, so each call returns a new Uri with the same text, or
     * null when no uri was set.
     */
    public Uri getUri() {
        return uri == null ? null : Uri.parse(uri);
    }

    /**
     * Stores only the string form of the Uri; passing null clears the stored value.
     */
    public void setUri(Uri uri) {
        this.uri = uri == null ? null : uri.toString();
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    public String getOpenType() {
        return openType;
    }

    public String getId() {
        return id;
    }

    public String getIsLogin() {
        return isLogin;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getLaunchAppID() {
        return launchAppID;
    }

    public void setLaunchAppID(String launchAppID) {
        this.launchAppID = launchAppID;
    }
}
