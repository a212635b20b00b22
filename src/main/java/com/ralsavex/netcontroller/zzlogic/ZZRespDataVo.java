package com.ralsavex.netcontroller.zzlogic;

/**
 * 接口返回数据的data，再需要二次解析一次 ps ：根据实际情况修改
 */
public class ZZRespDataVo<K> {

    /**
     * 0 服务器逻辑处理成功
     * 其他 接口错误
     */
    int respCode;
    /**
     * 返回的错误信息
     */
    String errMsg;

    /**
     * The payload handed to onSuccess when respCode is 0.
     */
    K respData;

    /**
     * 0 代表成功 ，其他代表接口自身错误
     *
     * @return
     */
    public int getRespCode() {
        return respCode;
    }

}
