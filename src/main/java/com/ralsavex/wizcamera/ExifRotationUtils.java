/*
 * Reads the EXIF orientation tag from JPEG bytes and converts it into a Matrix that rotates or
 * flips the picture upright, with an optional extra horizontal mirror. decodeOriented measures the
 * image, decodes its full region and then draws it through that matrix. The read helpers catch
 * IOException and fall back to 0, which matches no case in the switch and so leaves the matrix as
 * identity.
 */
package com.ralsavex.wizcamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.support.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 可交换图像文件格式(英语：Exchangeable image file format)，简称Exif，是专门为数码相机的照片设定的，
 * 可以记录数码照片的属性信息和拍摄数据调整管理EXIF的软件。
 *
 * EXIF/IPTC信息的函数集合
 */
public class ExifRotationUtils {

  /**
   * Returns the raw EXIF orientation code, not an angle in degrees: ORIENTATION_NORMAL when the
   * tag is absent, and 0 when reading fails.
   */
  public static int readOrientation(byte[] imageData) {
    int rotation = 0;
    try {
      // 读取照片的拍摄角度
      rotation = readExifOrientation(new ByteArrayInputStream(imageData));
    } catch (IOException e) {
      e.printStackTrace();
    }
    return rotation;
  }

  /**
   * 解析照片的EXIF头，调整成正立方向
   * @param exif 照片数据
   * @param mirrorY 是否对Y轴镜像
   */
  public static Bitmap decodeOriented(byte[] exif, boolean mirrorY) throws IOException {
    // 原始宽高的Options
    // Bitmap Options used for determining image height and width prior to decoding the Bitmap.
    BitmapFactory.Options opts = new BitmapFactory.Options();
    // 如果为true,解码器返回null(无bitmap),但是可以判断出bitmap的宽、高
    opts.inJustDecodeBounds = true;
    // 读取原始宽高
    BitmapFactory.decodeByteArray(exif, 0, exif.length, opts);
    // 区域解码器
    BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(exif, 0, exif.length,true);
    // 区域解码器 解码 得到图片
    Bitmap bitmap = decoder.decodeRegion(new Rect(0, 0, opts.outWidth, opts.outHeight), null);
    // 手机拍照数据还有旋转，拍照的图像要通过手机方向 转回来，前置照片 要通过手机方向 转到镜像
    // 以矩阵的方式来纠正照片
    Matrix matrix = buildExifMatrix(exif, mirrorY);
    // 根据指定的Matrix生成新的位图
    return Bitmap.createBitmap(bitmap, 0, 0, opts.outWidth, opts.outHeight, matrix, true);
  }

  /**
   * 解析照片的EXIF头，生成用于自定义绘图的Matrix
   * @param exif 照片数据
   * @param mirrorY 是否对Y轴镜像
   */
  public static Matrix buildExifMatrix(byte[] exif, boolean mirrorY) {
    int rotation = 0;
    try {
      /*获取照片的拍摄角度*/
      rotation = readExifOrientation(new ByteArrayInputStream(exif));
    } catch (IOException e) {
      e.printStackTrace();
    }
    Matrix matrix = new Matrix();


    // 照片原方向
    // 0：normal  1：normal
    // 8：逆时针旋转90°
    // 3：逆时针旋转180°
    // 6：逆时针旋转270°
    switch (rotation) {
      case ExifInterface.ORIENTATION_NORMAL:            //1
        break;
      case ExifInterface.ORIENTATION_ROTATE_90:         //6
        matrix.setRotate(90);
        break;
      case ExifInterface.ORIENTATION_ROTATE_180:        //3
        matrix.setRotate(180);
        break;
      case ExifInterface.ORIENTATION_ROTATE_270:        //8
        matrix.setRotate(-90);
        break;
      case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:   //2
        // A scale of -1 on x mirrors the picture left to right.
        matrix.setScale(-1, 1);
        break;
      case ExifInterface.ORIENTATION_TRANSPOSE:         //5
        matrix.setRotate(90);
        // setRotate replaces the whole matrix, and postScale applies the mirror after it, so these
        // combined cases rotate first and then flip left to right.
        matrix.postScale(-1, 1);
        break;

      case ExifInterface.ORIENTATION_FLIP_VERTICAL:     //4
        matrix.setRotate(180);
        matrix.postScale(-1, 1);
        break;
      case ExifInterface.ORIENTATION_TRANSVERSE:        //7
        matrix.setRotate(-90);
        matrix.postScale(-1, 1);
        break;

    }

    // The caller's mirror is post-applied, so it acts after the EXIF correction. For example,
    // ROTATE_90 with mirrorY rotates 90 degrees and then flips left to right.
    if (mirrorY) {
      matrix.postScale(-1, 1);
    }

    return matrix;
  }

  /**
   * If the stream cannot be parsed, this throws IOException, and both callers catch it.
   */
  private static int readExifOrientation(InputStream is) throws IOException {
    /*读取照片的拍摄角度*/
    return new ExifInterface(is).getAttributeInt(ExifInterface.TAG_ORIENTATION,
        ExifInterface.ORIENTATION_NORMAL);
  }

}
