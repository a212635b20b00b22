/*
 * Wraps a list of ABTestVo entries and supports shallow copies through clone.
 */
package com.ralsavex.base.abtest;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import java.util.List;

@Keep
public class GetABTestConfigResponseVo implements Cloneable {

    List<ABTestVo> testdata;


    public List<ABTestVo> getTestdata() {
        return testdata;
    }

    public void setTestdata(List<ABTestVo> testdata) {
        this.testdata = testdata;
    }


    @Nullable
    @Override
    public GetABTestConfigResponseVo clone() {
        try {
            // Object.clone copies only the field reference, so the copy shares the same list and
            // entries with the original.
            return (GetABTestConfigResponseVo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // The class implements Cloneable, so super.clone is not expected to throw, but the
            // checked exception still needs a branch, and it returns null, hence @Nullable.
            return null;
        }
    }

}
