/*
 * Holds separate shader ids for preview and picture rendering and passes 0 as the single shader id
 * to the parent classes. TwoShaderBaseFilter picks the real program each time ApplyGLSLFilter
 * runs, according to the mode. newFilter also binds an optional curve texture.
 */
package com.dortefen.api.filter.filters;

import android.opengl.GLES20;
import android.os.Parcel;

import com.dortefen.api.filter.BaseFilter;
import com.dortefen.api.filter.BaseFilterDes;
import com.dortefen.api.filter.GLParam;

/**
 * 根据预览和拍摄的不同形态 分别设置glsl
 */
public class TwoShaderFilterDes extends BaseFilterDes {

    int fragmentShaderIDPreview;
    int fragmentShaderIDPicture;

    public TwoShaderFilterDes(String label, int fsIDPreview, int fsIDPicture, int curves) {
        super(label, 0, curves);
        fragmentShaderIDPreview = fsIDPreview;
        fragmentShaderIDPicture = fsIDPicture;
    }

    public TwoShaderFilterDes(Parcel parcel) {
        // Both ids are read after the superclass fields, in the same order writeToParcel writes
        // them.
        super(parcel);
        fragmentShaderIDPreview = parcel.readInt();
        fragmentShaderIDPicture = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(fragmentShaderIDPreview);
        dest.writeInt(fragmentShaderIDPicture);
    }

    @Override
    public BaseFilter newFilter() {
        BaseFilter baseFilter = new TwoShaderBaseFilter(this, fragmentShaderIDPreview, fragmentShaderIDPicture);
        // Only a positive textureResID binds inputImageTexture2 on texture unit 1; zero or below
        // adds no texture.
        if (textureResID > 0) {
            baseFilter.addParam(new GLParam.TextureResGLParam("inputImageTexture2", textureResID, GLES20.GL_TEXTURE1));
        }
        return baseFilter;
    }


    public static class TwoShaderBaseFilter extends BaseFilter {

        int fragmentShaderIDPreview;
        int fragmentShaderIDPicture;

        protected TwoShaderBaseFilter(BaseFilterDes baseFilterDes, int fsIDPreview, int fsIDPicture) {
            super(baseFilterDes, 0);
            fragmentShaderIDPreview = fsIDPreview;
            fragmentShaderIDPicture = fsIDPicture;
        }

        @Override
        public void ApplyGLSLFilter(boolean mIsPreviewFilter) {
            // With one shared id there is nothing to switch. The id is set and the parent applies
            // directly, without recording the mode or calling ClearGLSL.
            if (fragmentShaderIDPreview == fragmentShaderIDPicture) {
                glsl_programID = fragmentShaderIDPreview;
                super.ApplyGLSLFilter(mIsPreviewFilter);
                return;
            }
            // With different ids, the mode is stored and the matching program chosen; for example,
            // preview gets fragmentShaderIDPreview. ClearGLSL then runs before the parent applies
            // with the new id.
            this.mIsPreviewFilter = mIsPreviewFilter;
            if (mIsPreviewFilter) {
                this.glsl_programID = fragmentShaderIDPreview;
            } else {
                this.glsl_programID = fragmentShaderIDPicture;
            }
            ClearGLSL();
            super.ApplyGLSLFilter(mIsPreviewFilter);
        }


    }


}
