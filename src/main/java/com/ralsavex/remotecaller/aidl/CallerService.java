package com.ralsavex.remotecaller.aidl;

/**
 * 被远程调用的Service接口类，供远程调用方调用。
 * <p> 使用时CallerService抽象类型转换成该类型，方便远程调用
 */
public interface CallerService extends BaseCallerService {

}
