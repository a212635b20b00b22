/*
 * Rotates an NV21 frame clockwise by 0, 90, 180 or 270 degrees into a new array, all within the
 * constructor; getRotatedData returns the result. An NV21 frame is a full-size luma plane followed
 * by interleaved chroma pairs at half resolution.
 */
package com.ralsavex.wizcamera;

/**
 * NV21 半格式的YUVYUV数据旋转工具类<br>
 * 图像数据的旋转处理
 */
public class Nv21Rotator {
  
  private byte[] rotatedData;
  
  public Nv21Rotator(byte[] data, int width, int height, int rotation) {
    if (rotation == 0) {
      rotatedData = data;
    }
    
    if (rotation % 90 != 0 || rotation < 0 || rotation > 270) {
      throw new IllegalArgumentException("0 <= rotation < 360, rotation % 90 == 0");
    } else {
      byte[] yuv = new byte[data.length];
      int size = width * height;
      boolean swap = rotation % 180 != 0;
      // For 90, swap plus xflip sends input pixel (0,0) of a 4x2 frame to iOut=1, jOut=0 of the
      // 2-wide output, which is its top-right corner. For 270, swap plus yflip is used instead.
      boolean xflip = rotation % 270 != 0;
      boolean yflip = rotation >= 180;

      for (int j = 0; j < height; j++) {
        for (int i = 0; i < width; i++) {
          int yIn = j * width + i;
          // j>>1 picks the chroma row and i&~1 picks the even byte of the pair, so each 2x2 block
          // of luma pixels shares one chroma pair.
          int uIn = size + (j >> 1) * width + (i & ~1);
          int vIn = uIn + 1;
          int wOut = swap ? height : width;
          int hOut = swap ? width : height;
          int iSwapped = swap ? j : i;
          int jSwapped = swap ? i : j;
          int iOut = xflip ? wOut - iSwapped - 1 : iSwapped;
          int jOut = yflip ? hOut - jSwapped - 1 : jSwapped;
          int yOut = jOut * wOut + iOut;
          int uOut = size + (jOut >> 1) * wOut + (iOut & ~1);
          int vOut = uOut + 1;

          yuv[yOut] = (byte) (0xFF & data[yIn]);
          yuv[uOut] = (byte) (0xFF & data[uIn]);
          yuv[vOut] = (byte) (0xFF & data[vIn]);
        }
      }
      
      rotatedData = yuv;
    }
  }
  
  public byte[] getRotatedData() {
    return rotatedData;
  }
  
  
}
