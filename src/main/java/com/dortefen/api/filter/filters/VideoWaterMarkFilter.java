package com.dortefen.api.filter.filters;

import android.graphics.Bitmap;

import com.dortefen.api.filter.BaseFilter;
import com.dortefen.api.filter.BaseFilterDes;
import com.dortefen.api.filter.GLParam;

public class VideoWaterMarkFilter extends BaseFilterDes {

  private static final String main_0 = "precision highp float;\n" +
      "varying highp vec2 textureCoordinate;\n" +
      "uniform sampler2D inputImageTexture;\n" +
      "uniform sampler2D inputImageTexture2;\n" +
      "uniform float mvPictureX;\n" +
      "uniform float mvPictureY;\n" +
      "uniform float mvPictureW;\n" +
      "uniform float mvPictureH;\n" +
      "uniform float mvPictureAlpha;\n" +
      "uniform int mvReversed;\n" +
      "void main()\n" +
      "{\n" +
      "	vec4 baseColor;\n";
  private static final String main_1_0 = "		baseColor = texture2D(inputImageTexture2, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y));\n";
  private static final String main_1_1 = "		baseColor = texture2D(inputImageTexture, textureCoordinate);\n";
  private static final String main_2 = "	vec2 pos = textureCoordinate;\n" +
      "	pos.x -= mvPictureX;\n" +
      "	pos.y -= mvPictureY;\n" +
      "	if(pos.x < 0.0 || pos.x > max(mvPictureW, -mvPictureW) || pos.y < 0.0 || pos.y > max(mvPictureH, -mvPictureH)) {\n" +
      "		gl_FragColor = baseColor;\n" +
      "		return;\n" +
      "	}\n" +
      "	pos.x /= mvPictureW;\n" +
      "	pos.y /= mvPictureH;\n" +
      "	if(pos.x < 0.0){\n" +
      "		pos.x += 1.0;\n" +
      "	}\n" +
      "	if(pos.y < 0.0){\n" +
      "    	pos.y += 1.0;\n" +
      "	}\n" +
      "	pos = clamp(pos, 0.0, 1.0);\n" +
      "	vec4 picColor;\n";
  private static final String main_3_1 = "		picColor = texture2D(inputImageTexture2, pos);\n";
  private static final String main_3_0_reversed = "		picColor = texture2D(inputImageTexture, pos);\n";
  private static final String main_3_1_preview = "		picColor = texture2D(inputImageTexture2, vec2(pos.x, 1.0/mvPictureH - pos.y));\n";
  private static final String main_3_0_reversed_preview = "		picColor = texture2D(inputImageTexture, vec2(pos.x, 1.0/mvPictureH - pos.y));\n";
  private static final String main_end = "	picColor = picColor * mvPictureAlpha;\n" +
      "	vec4 finalColor = picColor + (1.0 - picColor.a) * baseColor;\n" +
      "	gl_FragColor = finalColor;\n" +
      "}\n";

  int  reversed;

  boolean mIsPreview= false;

  public VideoWaterMarkFilter(int  reversed, boolean isPreview){
    super("VideoWaterMarkFilter", -1, 0);
    this.reversed = reversed;
    this.mIsPreview = isPreview;
  }


  GLParam.FloatGLParam mPictureX;
  GLParam.FloatGLParam mPictureY;
  GLParam.FloatGLParam mPictureW;
  GLParam.FloatGLParam mPictureH;
  GLParam.FloatGLParam mvPictureAlpha;
  GLParam.IntGLParam mReversed;

  GLParam.TextureBitmapGLDelayUpdateParam mParam;

  VideoWaterMarkBaseFilter filter;

  public BaseFilter newFilter(){
    if (filter != null){
      return filter;
    }
    filter = new VideoWaterMarkBaseFilter(this, -1);

    filter.textureParam = new GLParam.TextureBitmapGLDelayUpdateParam("inputImageTexture2", 33985);
    filter.mvPictureXParam = new GLParam.FloatGLParam("mvPictureX", 0);
    filter.mvPictureYParam = new GLParam.FloatGLParam("mvPictureY", 0);
    filter.mvPictureWParam = new GLParam.FloatGLParam("mvPictureW", 1);
    filter.mvPictureHParam = new GLParam.FloatGLParam("mvPictureH", 1);
    filter.mvPictureAlphaParam = new GLParam.FloatGLParam("mvPictureAlpha", 1);
    filter.mvReversedParam = new GLParam.IntGLParam("mvReversed", 0);

    filter.addParam(filter.textureParam);
    filter.addParam(filter.mvPictureXParam);
    filter.addParam(filter.mvPictureYParam);
    filter.addParam(filter.mvPictureWParam);
    filter.addParam(filter.mvPictureHParam);
    filter.addParam(filter.mvPictureAlphaParam);
    filter.addParam(filter.mvReversedParam);

    filter.fragmentShaderString = main_0+
        (reversed > 0?main_1_0:main_1_1)+
        main_2+
        getMain3()+
        main_end+ "\u0000";

    return filter;
  }

  private String getMain3() {
    if (reversed > 0){
      if (mIsPreview) {
        return main_3_0_reversed_preview;
      }else {
        return main_3_0_reversed;
      }
    }else {
      if (mIsPreview) {
        return main_3_1_preview;
      }else{
        return main_3_1;
      }
    }
  }

  public class VideoWaterMarkBaseFilter extends  BaseFilter{

    GLParam.FloatGLParam mvPictureXParam;
    GLParam.FloatGLParam mvPictureYParam;
    GLParam.FloatGLParam mvPictureWParam;
    GLParam.FloatGLParam mvPictureHParam;
    GLParam.FloatGLParam mvPictureAlphaParam;
    GLParam.IntGLParam mvReversedParam;

    GLParam.TextureBitmapGLDelayUpdateParam textureParam;

    public VideoWaterMarkBaseFilter(BaseFilterDes des, int width) {
      super(des, width);
    }

    public void updateBitmap(Bitmap b){
       if (b != null){
         textureParam.updateParam(b);
       }
    }

    public void updateParams(float x, float y, float w, float h, float alpha, int reversed, boolean supportHF){
       mvPictureXParam.updateParam(x);
       if (supportHF){
         mvPictureYParam.updateParam(0 - y);
       }else {
         mvPictureYParam.updateParam(y);
       }
       mvPictureWParam.updateParam(w);
       mvPictureHParam.updateParam(h);
       mvPictureAlphaParam.updateParam(alpha);
       mvReversedParam.updateParam(reversed);
    }

  }
}
