/*
 * Two-shader description: FILTER_SHADER_NONE for preview, FILTER_NATURAL_BEAUTY for pictures, plus
 * a curve texture. Parcelling is handled entirely by TwoShaderFilterDes.
 */
package com.dortefen.api.filter.filters;

import android.os.Parcel;

import com.dortefen.api.filter.GLSLRender;
import com.dortefen.resource.ResourceIds;

public class NaturalBeautyFilter extends TwoShaderFilterDes {

    public NaturalBeautyFilter() {
        super("NaturalBeauty", GLSLRender.FILTER_SHADER_NONE, GLSLRender.FILTER_NATURAL_BEAUTY, ResourceIds.LayoutIds.d1004_m_ziran_curves);
    }

    public NaturalBeautyFilter(Parcel parcel) {
        super(parcel);
    }
}
