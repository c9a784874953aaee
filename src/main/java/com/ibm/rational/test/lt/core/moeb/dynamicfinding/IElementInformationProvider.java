/*
 * Lets the dynamic finding work on any platform's UI tree without knowing its classes: elements
 * are plain objects that only the provider reads, for their bounds, children, visibility, type,
 * identifier values and images. Image matching runs in steps around one DeviceTestLogImgResult.
 * loadReferenceImage comes first. prepareImage and matchImages then run for each candidate
 * element. finishImageMatching comes last, to release what the matching held. The checked
 * WrongReferenceImageException carries a log key, so a failed load can be reported rather than
 * crash the search.
 */
package com.ibm.rational.test.lt.core.moeb.dynamicfinding;

import com.ibm.rational.test.lt.core.moeb.dynamicfinding.image.ImgMatrix;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogImgResult;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceId;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceImageReference;

/**
 * What the dynamic finding needs to know of the elements of a platform's UI tree.
 */
public interface IElementInformationProvider {

	/**
	 * Thrown when a reference image cannot be used; the message is the log key.
	 */
	public static class WrongReferenceImageException extends Exception {
		private static final long serialVersionUID = 1L;

		public WrongReferenceImageException(String message) {
			super(message);
		}
	}

	/**
	 * The four bounds come from the provider alone, and this interface fixes neither their unit
	 * nor their origin.
	 */
	int getX(Object element);

	int getY(Object element);

	int getWidth(Object element);

	int getHeight(Object element);

	/**
	 * The element's direct children, as an array of the same opaque element objects that the other
	 * methods accept.
	 */
	Object[] getChildren(Object element);

	/**
	 * Visibility is asked apart from shouldIgnore: one says whether the element shows, the other
	 * whether its subtree is searched at all.
	 */
	boolean isVisible(Object element);

	/**
	 * True when the element and its whole subtree are left out of the search
	 */
	boolean shouldIgnore(Object element);

	/**
	 * True when the element is of the recorded type; image is true when the element is searched
	 * by its image.
	 */
	boolean isCompatibleWith(Object element, String typename, boolean image);

	/**
	 * The element's value for the identifier, or null
	 */
	Object getIdentifiedByValue(Object element, DeviceId identifier);

	/**
	 * The application's string for a localized string key, or null
	 */
	String getLocalizedStrings(String key);

	/**
	 * True when parent is an ancestor of child
	 */
	boolean isParent(Object parent, Object child);

	/**
	 * Width then height of the element's image
	 */
	int[] getImageSize(Object element);

	/**
	 * The image matrix of an image value read from an element, or null when it is no image
	 */
	ImgMatrix prepareImage(Object image);

	/**
	 * Makes the reference image ready for matchImages.
	 */
	void loadReferenceImage(DeviceImageReference reference, DeviceTestLogImgResult result) throws WrongReferenceImageException;

	/**
	 * The score, from 0 to 1, of the image against a loaded reference
	 */
	float matchImages(DeviceImageReference reference, ImgMatrix image);

	/**
	 * Called when an image matching is over, to release what it used.
	 */
	void finishImageMatching(DeviceTestLogImgResult result);
}
