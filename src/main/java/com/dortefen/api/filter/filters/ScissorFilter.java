/*
 * Describes a crop pass that sends the rotation and x/y bounds (defaulting to 0 and 1) to the
 * FILTER_SCISSOR shader as uniforms. newFilter creates one ScaleFilterFilter, caches it and keeps
 * handles to its parameters. This lets updateParam later change the crop on that same instance.
 */
package com.dortefen.api.filter.filters;

import android.os.Parcel;

import com.dortefen.api.filter.BaseFilter;
import com.dortefen.api.filter.BaseFilterDes;
import com.dortefen.api.filter.GLParam;
import com.dortefen.api.filter.GLSLRender;

/**
 * 裁剪
 */
public class ScissorFilter extends BaseFilterDes {
    public class ScaleFilterFilter extends BaseFilter {

        public ScaleFilterFilter(BaseFilterDes baseFilterDes, int fsID) {
            super(baseFilterDes, fsID);
        }

        GLParam.IntGLParam mRotate = null;
        GLParam.FloatGLParam xlow = null;
        GLParam.FloatGLParam xhigh = null;
        GLParam.FloatGLParam ylow = null;
        GLParam.FloatGLParam yhigh = null;

        /**
         * newFilter must have run first, because these handles stay null until then. The existing
         * uniforms are changed in place rather than added again.
         */
        public void updateParam(int rotate, float xlow1, float xhigh1, float ylow1, float yhigh1) {
            mRotate.updateParam(rotate);
            xlow.updateParam(xlow1);
            xhigh.updateParam(xhigh1);
            ylow.updateParam( ylow1);
            yhigh.updateParam( yhigh1);
        }
    }

    public ScissorFilter(int rotate, float xlow1, float xhigh1, float ylow1, float yhigh1) {
        super("ScissorFilter", GLSLRender.FILTER_SCISSOR, 0);
        rotate1 = rotate;
        xlow = xlow1;
        xhigh = xhigh1;
        ylow = ylow1;
        yhigh = yhigh1;
    }

    public ScissorFilter(Parcel parcel) {
        super(parcel);
    }


    private float scale = 1.0f;
    private int rotate1 = 0;

    private float xlow = 0.00f;
    private float xhigh = 1.00f;
    private float ylow = 0.00f;
    private float yhigh = 1.00f;
    private ScaleFilterFilter filter;

    @Override
    public BaseFilter newFilter() {
        // Later calls return the cached instance, so every caller shares one filter and sees the
        // same updates.
        if (filter != null) {
            return filter;
        }
        filter = new ScaleFilterFilter(this, fragmentShaderID);
        // Each parameter is both stored in a field and added to the filter, so updateParam reaches
        // the objects the filter renders with.
        filter.mRotate = new GLParam.IntGLParam("rotate", rotate1);
        filter.addParam(filter.mRotate);

        filter.xlow = new GLParam.FloatGLParam("xlow", xlow);
        filter.addParam(filter.xlow);

        filter.xhigh = new GLParam.FloatGLParam("xhigh", xhigh);
        filter.addParam(filter.xhigh);

        filter.ylow = new GLParam.FloatGLParam("ylow", ylow);
        filter.addParam(filter.ylow);

        filter.yhigh = new GLParam.FloatGLParam("yhigh", yhigh);
        filter.addParam(filter.yhigh);
        return filter;
    }

}
