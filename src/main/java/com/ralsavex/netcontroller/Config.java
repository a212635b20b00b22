package com.ralsavex.netcontroller;

/**
 * 先用于表示运行模式
 */
public class Config {
    /**
     * 是否是Debug模式
     */
    public static boolean isDebug = false;
    /**
     * 默认Charset
     */
    public static String CHARSET = "utf-8";
    /**
     * 运行过短中对于异常的最大尝试次数
     */
    public static int MAX_RETRY_TIME = 0;
    /**
     * 超时时间
     */
    public static int TIME_OUT_VALUE = 50000;
    /**
     * 错误是一些数据无法解析
     */
    public static String SERVER_DATA_ILLEGAL_TIP = "服务端数据格式不正确";
}
