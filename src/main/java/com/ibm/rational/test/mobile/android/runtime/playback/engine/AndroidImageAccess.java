/*
 * Adapts an Android Bitmap to the AbstractImage pixel interface. getRGBA reads single pixels, and
 * resizeImage produces scaled copies. Each instance adds its bitmap to the provider's
 * intermediateBitmaps list, resized copies included. The base64 source is kept so that a recycled
 * bitmap can be decoded again before scaling. The writing and creation overrides do nothing or
 * return null.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.engine;

import android.graphics.Bitmap;

import com.ibm.rational.test.lt.core.moeb.dynamicfinding.image.AbstractImage;
import com.ibm.rational.test.mobile.android.runtime.util.AttributeUtils_rtwrenamed;

public class AndroidImageAccess extends AbstractImage {
	private Bitmap bitmap;
	private String base64Image;
	private AndroidElementInformationProvider provider;

	public AndroidImageAccess(Bitmap bitmap, String base64Image, AndroidElementInformationProvider provider) {
		super(bitmap.getWidth(), bitmap.getHeight());
		this.bitmap = bitmap;
		this.base64Image = base64Image;
		this.provider = provider;
		provider.intermediateBitmaps.add(bitmap);
	}
	
	@Override
	public void setRGBAG(byte[] rgbarray, int x, int y) {
	}
	
	@Override
	public void getRGBA(int x, int y, byte[] ret) {
		// Channels are premultiplied by alpha and shifted to the byte range. For example,
		// 0x80FF0000 gives alpha 128 → 0, red round(255*128/255)=128 → 0, and green and blue 0 →
		// -128.
		int argb = bitmap.getPixel(x, y);
		// compute the true color (i.e. the color premultiplied by alpha), then rescale on [-128,127]
		int alpha = (argb >> 24) & 0xFF;
		ret[0] = (byte) (alpha - 128);
		// An opaque pixel skips the multiply, since the factor is exactly 1.
		if (alpha==255) {
			ret[1] = (byte) (((argb >> 16) & 0xFF)-128);
			ret[2] = (byte) (((argb >> 8) & 0xFF)-128);
			ret[3] = (byte) ((argb & 0xFF)-128);
		} else {
			ret[1] = (byte) (Math.round((double)((argb >> 16) & 0xFF) * alpha / 255d) - 128);
			ret[2] = (byte) (Math.round((double)((argb >> 8) & 0xFF) * alpha / 255d) - 128);
			ret[3] = (byte) (Math.round((double)(argb & 0xFF) * alpha / 255d) - 128);
		}
	}

	@Override
	public AbstractImage resizeImage(int newWidth, int newHeight) {
		AbstractImage result;
		// Same dimensions return this instance itself, with no copy.
		if (newWidth != bitmap.getWidth() || newHeight != bitmap.getHeight()) {
			// Resize
			if (bitmap.isRecycled()) {
				bitmap = AttributeUtils_rtwrenamed.getImageFromString(base64Image);
			}
			Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
			// The scaled copy carries no base64 string but still registers with the same provider.
			result = new AndroidImageAccess(resizedBitmap, null, provider);
		} else {
			// No changes
			result = this;
		}
		return result;
	}

	@Override
	public AbstractImage newImg() {
		return null;
	}

	@Override
	public void writeImg(String path) {
	}

}
