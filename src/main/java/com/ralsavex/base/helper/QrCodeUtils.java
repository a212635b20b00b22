/*
 * Turns text into QR code bitmaps with ZXing. createQrBitmap encodes the text, paints one pixel
 * per matrix cell and crops the blank margin, createDefaultQrBitmap fixes the colours to black on
 * white, and createQrBitmapWithIcon draws the app icon over the centre of that default code. When
 * encoding or drawing fails, the bundled drawable ic_create_qr_with_app_icon is returned instead
 * of a code.
 */
package com.ralsavex.base.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.base.R;
import com.ralsavex.util.device.AppUtils;

import java.util.Hashtable;

public class QrCodeUtils {
	/**
	 * 不包含icon的二维码
	 * 
	 * @param width
	 *            二维码的宽度
	 * @param height
	 *            二维码的高度
	 * @param text
	 *            二维码里包含的url
	 * @param foregroundColor
	 *            二维码前景色
	 * @param backgroundColor
	 *            二维码背景色
	 * @return 生成的二维码bitmap
	 */
	public static Bitmap createQrBitmap(int width, int height, String text, int foregroundColor, int backgroundColor) {
		Logger.d("QrCode:%s", "text = " + text);
		Hashtable<EncodeHintType, String> hts = new Hashtable<EncodeHintType, String>();
		// Makes ZXing encode non-ASCII characters as UTF-8 bytes.
		hts.put(EncodeHintType.CHARACTER_SET, "utf-8");
		try {
			// The resulting matrix is at least the requested size and includes a blank margin
			// around the dark modules.
			BitMatrix encode = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hts);

			int w = encode.getWidth(); // 矩阵宽度
			int h = encode.getHeight(); // 矩阵高度
			int[] data = new int[w * h];
			// 记录二维码的内容绘制在的最左和最上的位置，两个值都应该>0
			int ligtSpaceLeft = 0;
			int ligtSpaceTop = 0;
			boolean hasLightSpaceSet = false;
			// Row-major scan: the first dark cell found is the top-left corner of the code, so its
			// x and y equal the left and top margins.
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					if (encode.get(x, y)) {
						if (!hasLightSpaceSet) {
							// 设置最左最上的位置
							ligtSpaceTop = y;
							ligtSpaceLeft = x;
							hasLightSpaceSet = true;
						}
						// Index y * w + x is the row-major layout that setPixels reads with stride
						// w.
						data[y * w + x] = foregroundColor; // 前景色块
					} else {
						data[y * w + x] = backgroundColor; // 背景色块
					}
				}
			}

			Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bm.setPixels(data, 0, w, 0, 0, w, h);

			// 因为生成的二维码有白边，所以我们计算了一下二维码的内容位置，并根据此来进行剪裁这个bitmap
			if (ligtSpaceLeft > 0) {
				int deltaLeftCut = 0 + ligtSpaceLeft;
				int deltaTopCut = 0 + ligtSpaceTop;
				if (deltaLeftCut < 0 || deltaTopCut < 0) {
					return bm;
				}
				int cutWidtn = w - 2 * deltaLeftCut;
				int cutHeight = h - 2 * deltaTopCut;
				// Example: w = h = 300 with margins of 20 gives a 260 x 260 crop and a scale of
				// 300 / 260, about 1.154, so the output returns to about 300 x 300.
				float scaleX = width * 1.0F / cutWidtn;
				float scaleY = height * 1.0F / cutHeight;
				// 上述计算出剪裁的宽高，还得将二维码内容进行缩放到界定的宽高
				Matrix matrix = new Matrix();
				matrix.postScale(scaleX, scaleY);
				return Bitmap.createBitmap(bm, deltaLeftCut, deltaTopCut, cutWidtn, cutHeight, matrix, true);
			}
			return bm;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		// Reached only when encoding threw a WriterException.
		return BitmapFactory
				.decodeResource(AppUtils.getAppProvider().getApplicationContext().getResources(), R.drawable.ic_create_qr_with_app_icon);
	}

	public static Bitmap createDefaultQrBitmap(int width, int height, String mUrl) {
		Logger.d("QrCode:%s", "text = " + mUrl);
		return QrCodeUtils.createQrBitmap(width, height, mUrl, Color.BLACK, Color.WHITE);
	}

	public static Bitmap createQrBitmapWithIcon(int qrwidth, int qrheight, int iconWidth, int iconHeight, String mUrl) {
		Logger.d("QrCode:%s", "text = " + mUrl);
		// Null or empty text gives null here, not the fallback drawable.
		if (mUrl == null || "".equals(mUrl) || mUrl.length() < 1) {
			return null;
		}
		try {
			Bitmap bitmap = createDefaultQrBitmap(qrwidth, qrheight, mUrl);
			Canvas canvas = new Canvas(bitmap);
			Bitmap logo = BitmapFactory.decodeResource(AppUtils.getAppProvider().getApplicationContext().getResources(), R.drawable.ic_create_qr_with_app_icon);
			Bitmap scaledLogo = Bitmap.createScaledBitmap(logo, iconWidth, iconHeight, true);
			// Centres the icon with integer division: on a 300 px code a 60 px icon is drawn at
			// offset 120.
			canvas.drawBitmap(scaledLogo, (bitmap.getWidth() - scaledLogo.getWidth()) / 2, (bitmap.getHeight() - scaledLogo.getHeight()) / 2, null);
			// The pixels are already drawn into the code bitmap, so both icon bitmaps are recycled
			// at once to free their memory.
			logo.recycle();
			scaledLogo.recycle();
			if (bitmap.isRecycled()) {
				return BitmapFactory.decodeResource(AppUtils.getAppProvider().getApplicationContext().getResources(), R.drawable.ic_create_qr_with_app_icon);
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return BitmapFactory.decodeResource(AppUtils.getAppProvider().getApplicationContext().getResources(), R.drawable.ic_create_qr_with_app_icon);
	}

}
