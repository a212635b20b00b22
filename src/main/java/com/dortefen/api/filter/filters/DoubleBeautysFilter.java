/*
 * Describes a portrait-beauty filter with one shader and one curve resource. Five variants share
 * them and differ only by an int, which is sent to the shader as the "flag" uniform. The static
 * factories fix each variant's label and flag (0 to 4), and newFilter turns the description into a
 * renderable filter.
 */
package com.dortefen.api.filter.filters;

import android.os.Parcel;

import com.dortefen.api.filter.BaseFilter;
import com.dortefen.api.filter.BaseFilterDes;
import com.dortefen.api.filter.GLParam;
import com.dortefen.api.filter.GLSLRender;
import com.dortefen.resource.ResourceIds;

public class DoubleBeautysFilter extends BaseFilterDes {

    public DoubleBeautysFilter(String label, int flag) {
        super(label, GLSLRender.FILTER_PORTRAIT_BEAUTY, ResourceIds.LayoutIds.d1005_1012_portraitbeauty);
        this.flag = flag;
    }

    public DoubleBeautysFilter(Parcel parcel) {
        super(parcel);
        // flag is read after the superclass fields. This matches writeToParcel, and the two must
        // keep the same order.
        flag = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(flag);
    }

    int flag;

    @Override
    public BaseFilter newFilter() {
        // Builds the filter exactly as the parent would, then adds flag as an int uniform.
        BaseFilter baseFilter = super.newFilter();
        baseFilter.addParam(new GLParam.IntGLParam("flag", flag));
        return baseFilter;
    }

    public static DoubleBeautysFilter createSmoothSkinFilter() {
        return new DoubleBeautysFilter("SmoothSkinFilter", 0);
    }

    public static DoubleBeautysFilter createFreshBeautyFilter() {
        return new DoubleBeautysFilter("FreshBeautyFilter", 1);
    }

    public static DoubleBeautysFilter createSweetPleasantFilter() {
        return new DoubleBeautysFilter("SweetPleasantFilter", 2);
    }

    public static DoubleBeautysFilter createDepthWhiteningFilter() {
        return new DoubleBeautysFilter("DepthWhiteningFilter", 3);
    }

    public static DoubleBeautysFilter createEclecticRedLipsFilter() {
        return new DoubleBeautysFilter("EclecticRedLipsFilter", 4);
    }
}
