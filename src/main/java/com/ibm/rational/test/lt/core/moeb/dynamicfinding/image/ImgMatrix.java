/*
 * Reduces any AbstractImage to a fixed grid of signed channel bytes and scores two grids by their
 * mean channel distance.
 */
package com.ibm.rational.test.lt.core.moeb.dynamicfinding.image;

/**
 * An image reduced to SIDE x SIDE pixels, as compared by the image matching. Two matrices score
 * 1 when their pixels are equal and 0 when each channel is as far apart as it can be.
 */
public class ImgMatrix {
	public static final int SIDE = 32;

	private final String name;
	/**
	 * Four bytes per pixel in row order, 4096 in all for SIDE 32; every matrix has the same
	 * length, so match can index both arrays alike.
	 */
	private final byte[] rgba = new byte[SIDE * SIDE * 4];

	public ImgMatrix(String name, AbstractImage image) {
		this.name = name;
		AbstractImage small = image.resizeImage(SIDE, SIDE);
		byte[] pixel = new byte[4];
		for (int y = 0; y < SIDE; y++) {
			for (int x = 0; x < SIDE; x++) {
				small.getRGBA(x, y, pixel);
				// Pixel (x, y) starts at (y * SIDE + x) * 4. For example, (1, 2) starts at byte
				// 260.
				System.arraycopy(pixel, 0, rgba, (y * SIDE + x) * 4, 4);
			}
		}
	}

	public String getName() {
		return name;
	}

	/**
	 * One less the mean distance of the channels, scaled to 0..1
	 */
	public float match(ImgMatrix other) {
		long distance = 0;
		for (int i = 0; i < rgba.length; i++) {
			// Channels run from -128 to 127, so each difference lies in 0..255.
			distance += Math.abs(rgba[i] - other.rgba[i]);
		}
		// For example, equal matrices give 1 - 0 = 1. If every byte differs by 255, the distance
		// is 255 * 4096 and the score is 0.
		return 1f - (float) distance / (255f * rgba.length);
	}
}
