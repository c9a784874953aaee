/*
 * Base for platform images that the matching reads pixel by pixel. Subclasses hold the pixels and
 * keep width and height in the protected fields. They also provide resizing, which ImgMatrix uses
 * to bring any image to its fixed grid before reading each pixel with getRGBA.
 */
package com.ibm.rational.test.lt.core.moeb.dynamicfinding.image;

/**
 * An image of a platform, read pixel by pixel for matching.
 */
public abstract class AbstractImage {
	protected int width;
	protected int height;

	public AbstractImage(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Alpha, red, green and blue of a pixel, premultiplied by alpha, each shifted to -128..127
	 */
	public abstract void getRGBA(int x, int y, byte[] ret);

	public abstract void setRGBAG(byte[] rgbarray, int x, int y);

	/**
	 * This image at another size, or this image when the size is the same
	 */
	public abstract AbstractImage resizeImage(int newWidth, int newHeight);

	public abstract AbstractImage newImg();

	public abstract void writeImg(String path);
}
