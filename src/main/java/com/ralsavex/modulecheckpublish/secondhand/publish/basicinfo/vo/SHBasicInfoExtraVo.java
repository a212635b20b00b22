/*
 * Response type of ParameterDetailRequest, holding a nested list of string paths and the list of
 * SHBasicInfoParamVo parameters; both are read-only.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class SHBasicInfoExtraVo {

    private List<List<String>> pathList;

    private List<SHBasicInfoParamVo> parameterList;

    public List<SHBasicInfoParamVo> getParameterList() {
        return parameterList;
    }

    public List<List<String>> getPathList() {
        return pathList;
    }
}
