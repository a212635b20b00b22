/*
 * Describes the same five portrait-beauty variants, built on FaceDetectFilter with two shader ids
 * and a curve resource. The variant travels as the "flag" uniform, and it is parcelled after the
 * superclass fields. newFilter produces a FaceDetectBaseFilter that carries the preview and
 * picture shader ids.
 */
package com.dortefen.api.filter.filters;

import android.opengl.GLES20;
import android.os.Parcel;

import com.dortefen.api.filter.BaseFilter;
import com.dortefen.api.filter.GLParam;
import com.dortefen.api.filter.GLSLRender;
import com.dortefen.resource.ResourceIds;

public class DoubleBeautysSkinBlurFilter extends FaceDetectFilter {

    public DoubleBeautysSkinBlurFilter(String label, int flag) {
        super(label, GLSLRender.FILTER_PORTRAIT_BEAUTY, GLSLRender.FILTER_PORTRAIT_SKIN_COLOR_SMOOTH, ResourceIds.LayoutIds.d1005_1012_portraitbeauty);
        this.flag = flag;
    }

    public DoubleBeautysSkinBlurFilter(Parcel parcel) {
        super(parcel);
        // flag is read last, matching the order used in writeToParcel.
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
        // super.newFilter is not called here; the face-detect filter is built directly. Because of
        // that, the optional second texture is attached here, the same way
        // TwoShaderFilterDes.newFilter does it.
        FaceDetectBaseFilter baseFilter = new FaceDetectBaseFilter(this, fragmentShaderIDPreview, fragmentShaderIDPicture);
        // A textureResID of zero or below means no curve texture. Only a positive id is bound as
        // inputImageTexture2 on texture unit 1.
        if (textureResID > 0) {
            baseFilter.addParam(new GLParam.TextureResGLParam("inputImageTexture2", textureResID, GLES20.GL_TEXTURE1));
        }
        baseFilter.addParam(new GLParam.IntGLParam("flag", flag));
        return baseFilter;
    }

    public static DoubleBeautysSkinBlurFilter createSmoothSkinFilter() {
        return new DoubleBeautysSkinBlurFilter("SmoothSkinSkinBlurFilter", 0);
    }

    public static DoubleBeautysSkinBlurFilter createFreshBeautyFilter() {
        return new DoubleBeautysSkinBlurFilter("FreshBeautySkinBlurFilter", 1);
    }

    public static DoubleBeautysSkinBlurFilter createSweetPleasantFilter() {
        return new DoubleBeautysSkinBlurFilter("SweetPleasantSkinBlurFilter", 2);
    }

    public static DoubleBeautysSkinBlurFilter createDepthWhiteningFilter() {
        return new DoubleBeautysSkinBlurFilter("DepthWhiteningSkinBlurFilter", 3);
    }

    public static DoubleBeautysSkinBlurFilter createEclecticRedLipsFilter() {
        return new DoubleBeautysSkinBlurFilter("EclecticRedLipsSkinBlurFilter", 4);
    }
}
