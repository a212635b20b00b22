/*
 * Describes a face-beauty filter that uses the FILTER_FACEBEAUTY shader for both modes. It feeds
 * the shader two curve textures plus brightness, saturation and contrast floats. newFilter builds
 * a FaceBeautyBaseFilter and hands it the surface-blur texture id. When that filter is applied for
 * a picture, it chains a surface-blur pass after itself; preview runs without one. The factories
 * choose the curve textures and contrast from PhoneProperty's face-beauty type, then set the blend
 * alpha.
 */
package com.dortefen.api.filter.filters;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Parcel;

import com.dortefen.api.filter.BaseFilter;
import com.dortefen.api.filter.BaseFilterDes;
import com.dortefen.api.filter.GLParam;
import com.dortefen.api.filter.GLSLRender;
import com.dortefen.api.filter.common.PhoneProperty;
import com.dortefen.resource.ResourceIds;

public class FaceBeautyFilter extends FaceDetectFilter {
    /**
     * Renders the face-beauty pass. Whether a second, blur pass follows is decided on each
     * ApplyGLSLFilter call.
     */
    public static class FaceBeautyBaseFilter extends FaceDetectFilter.FaceDetectBaseFilter {

        protected FaceBeautyBaseFilter(BaseFilterDes baseFilterDes, int fsIDPreview, int fsIDPicture) {
            super(baseFilterDes, fsIDPreview, fsIDPicture);
        }

        /**
         * Blur texture resource id. The outer newFilter copies it in after construction, so it
         * must be set before a picture-mode apply, which binds it on texture unit 1 of the blur
         * pass.
         */
        int surfaceBlurId;

        @Override
        public void ApplyGLSLFilter(boolean isPreviewFilter) {
            ClearGLSL();
            if (!isPreviewFilter) {// for the picture, a surface blur pass runs as the next filter
                // The blur pass uses FILTER_SURFACE_BLUR for both modes and shares this filter's
                // descriptor. It is rebuilt on every picture-mode apply.
                mNextFilter = new FaceDetectBaseFilter(mBaseFilterDes, GLSLRender.FILTER_SURFACE_BLUR, GLSLRender.FILTER_SURFACE_BLUR);
                mNextFilter.addParam(new GLParam.TextureResGLParam("inputImageTexture2", surfaceBlurId, GLES20.GL_TEXTURE1));
                // size 6.7 and threshold 0.46 are fixed here and are not taken from the
                // descriptor.
                mNextFilter.addParam(new GLParam.FloatGLParam("size", 6.7f));
                mNextFilter.addParam(new GLParam.FloatGLParam("threshold", 0.46f));
            } else {
                // Preview drops any blur pass left over from an earlier picture apply.
                mNextFilter = null;
            }
            // mNextFilter is chosen before delegating, so the parent apply already sees the chain
            // for this mode.
            super.ApplyGLSLFilter(isPreviewFilter);
        }

        @Override
        public void initial(Bitmap bmp, int rotate) {
            // Only the chained blur pass receives the bitmap and rotation. With no chain (preview
            // mode, or before any apply) the call does nothing. The cast holds because this class
            // only sets mNextFilter to a FaceDetectBaseFilter.
            if (mNextFilter != null) {
                ((FaceDetectBaseFilter) mNextFilter).initial(bmp, rotate);
            }
        }
    }

    int surfaceBlurId;

    public FaceBeautyFilter(String label, int iconId, int resId1, int resId2, int blurId, float brightness, float saturation, float contrast) {
        // The curve resource passed up is 0; the two curve textures arrive separately as resId1
        // and resId2.
        super(label, GLSLRender.FILTER_FACEBEAUTY, GLSLRender.FILTER_FACEBEAUTY, 0);
        this.label = label;
        this.iconId = iconId;
        this.surfaceBlurId = blurId;
        brt = brightness;
        sat = saturation;
        con = contrast;
        resourceId1 = resId1;
        resourceId2 = resId2;
    }

    public FaceBeautyFilter(Parcel parcel) {
        // Reads must follow writeToParcel exactly: blur id, brightness, saturation, both curve
        // ids, then contrast.
        super(parcel);
        surfaceBlurId = parcel.readInt();
        brt = parcel.readFloat();
        sat = parcel.readFloat();
        resourceId1 = parcel.readInt();
        resourceId2 = parcel.readInt();
        con = parcel.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(surfaceBlurId);
        dest.writeFloat(brt);
        dest.writeFloat(sat);
        dest.writeInt(resourceId1);
        dest.writeInt(resourceId2);
        dest.writeFloat(con);
    }

    float brt;
    float sat;
    float con;
    int resourceId1;
    int resourceId2;

    @Override
    public BaseFilter newFilter() {
        BaseFilter baseFilter = new FaceBeautyBaseFilter(this, fragmentShaderIDPreview, fragmentShaderIDPicture);
        ((FaceBeautyBaseFilter) baseFilter).surfaceBlurId = surfaceBlurId;
        // The curve textures take units 1 and 2. The blur pass reuses unit 1, but in its own
        // separate pass.
        baseFilter.addParam(new GLParam.TextureResGLParam("inputImageTexture2",
                resourceId1, GLES20.GL_TEXTURE1));
        baseFilter.addParam(new GLParam.TextureResGLParam("inputImageTexture3",
                resourceId2, GLES20.GL_TEXTURE2));
        baseFilter.addParam(new GLParam.FloatGLParam("brt", brt));
        baseFilter.addParam(new GLParam.FloatGLParam("sat", sat));
        baseFilter.addParam(new GLParam.FloatGLParam("con", con));
        return baseFilter;
    }

    public static BaseFilterDes createBornBeauty() {
        FaceBeautyFilter filter = null;
        // Types 2, 3 and 4 change the second curve or the contrast; for example, type 3 gives
        // m_fb_curves1_3 with contrast 1.10. Any other type, including 1, falls to the default:
        // m_fb_curves_0 with contrast 1.00.
        switch (PhoneProperty.instance().getFaceBeautyType()) {
        case 2:
            filter = new FaceBeautyFilter("Filter1", -1, ResourceIds.LayoutIds.m_fb_curves_b, ResourceIds.LayoutIds.m_fb_curves1_2, ResourceIds.LayoutIds.m_fb_face_curves_a, 1f, 1f, 1.00f);
            break;
        case 3:
            filter = new FaceBeautyFilter("Filter1", -1, ResourceIds.LayoutIds.m_fb_curves_b, ResourceIds.LayoutIds.m_fb_curves1_3, ResourceIds.LayoutIds.m_fb_face_curves_a, 1f, 1f, 1.10f);
            break;
        case 4:
            filter = new FaceBeautyFilter("Filter1", -1, ResourceIds.LayoutIds.m_fb_curves_b, ResourceIds.LayoutIds.m_fb_curves_0, ResourceIds.LayoutIds.m_fb_face_curves_a, 1f, 1f, 1.06f);
            break;
        default:
            filter = new FaceBeautyFilter("Filter1", -1, ResourceIds.LayoutIds.m_fb_curves_b, ResourceIds.LayoutIds.m_fb_curves_0, ResourceIds.LayoutIds.m_fb_face_curves_a, 1f, 1f, 1.00f);
        }
        // alpha is set on the finished descriptor because the constructor does not take it.
        filter.alpha = 0.4f;
        return filter;
    }

    public static BaseFilterDes createLightWite() {
        FaceBeautyFilter filter = null;
        // Types 1 to 3 pick m_fb_curves6_1 to m_fb_curves6_3 at contrast 1.18. Type 4 uses
        // m_fb_curves_6 at 1.26, and any other type uses m_fb_curves_6 at 1.28.
        switch (PhoneProperty.instance().getFaceBeautyType()) {
        case 1:
            filter = new FaceBeautyFilter("Filter4", -1, ResourceIds.LayoutIds.m_fb_curves_b, ResourceIds.LayoutIds.m_fb_curves6_1, ResourceIds.LayoutIds.m_fb_face_curves_a, 1f, 1f, 1.18f);
            break;
        case 2:
            filter = new FaceBeautyFilter("Filter4", -1, ResourceIds.LayoutIds.m_fb_curves_b, ResourceIds.LayoutIds.m_fb_curves6_2, ResourceIds.LayoutIds.m_fb_face_curves_a, 1f, 1f, 1.18f);
            break;
        case 3:
            filter = new FaceBeautyFilter("Filter4", -1, ResourceIds.LayoutIds.m_fb_curves_b, ResourceIds.LayoutIds.m_fb_curves6_3, ResourceIds.LayoutIds.m_fb_face_curves_a, 1f, 1f, 1.18f);
            break;
        case 4:
            filter = new FaceBeautyFilter("Filter4", -1, ResourceIds.LayoutIds.m_fb_curves_b, ResourceIds.LayoutIds.m_fb_curves_6, ResourceIds.LayoutIds.m_fb_face_curves_a, 1f, 1f, 1.26f);
            break;
        default:
            filter = new FaceBeautyFilter("Filter4", -1, ResourceIds.LayoutIds.m_fb_curves_b, ResourceIds.LayoutIds.m_fb_curves_6, ResourceIds.LayoutIds.m_fb_face_curves_a, 1f, 1f, 1.28f);
        }
        filter.alpha = 0.5f;
        return filter;
    }
}
