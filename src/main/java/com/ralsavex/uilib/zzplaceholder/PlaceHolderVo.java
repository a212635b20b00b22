/*
 * Config that also carries a relative path to a loading animation JSON file.
 */
package com.ralsavex.uilib.zzplaceholder;

public class PlaceHolderVo extends PlaceHolderConfig {
    public String loadingLottiePath = "lottie/zz_loading.json";
}
