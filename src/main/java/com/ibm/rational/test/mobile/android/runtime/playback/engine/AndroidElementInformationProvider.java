/*
 * Lets the shared dynamic-finding code walk and query the Android view tree. Every Object it
 * passes in is cast to View without a check, and the provider answers with position, size,
 * children, visibility, ancestry, identifier values and string resources. Image identifiers work
 * in stages: getIdentifiedByValue records a name for each captured image, prepareImage copies that
 * bitmap into an ImgMatrix under the name, loadReferenceImage decodes the expected image once into
 * the reference's userData, matchImages compares the two, and finishImageMatching recycles
 * intermediateBitmaps. Drop-down item views have no parent, so they are tied to their spinner
 * through the static spinnerParents map, which isParent follows.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.engine;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.ibm.rational.test.lt.core.moeb.dynamicfinding.IElementInformationProvider;
import com.ibm.rational.test.lt.core.moeb.dynamicfinding.image.ImgMatrix;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogImgResult;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceId;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceImageReference;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter.TypeParam;
import com.ibm.rational.test.mobile.android.runtime.util.AttributeUtils_rtwrenamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The element provider of the dynamic finding over Android views. A view matches the recorded
 * type when its class or one of its superclasses has that name; identifiers are read with
 * AAttribute, images with AttributeUtils_rtwrenamed.getImage.
 */
public class AndroidElementInformationProvider implements IElementInformationProvider {
	/**
	 * The key under which loadReferenceImage stores, and matchImages reads, the decoded ImgMatrix
	 * in a reference's userData.
	 */
	private static final String MATRIX = "imgMatrix";

	/**
	 * The spinner of each drop-down item view, which has no parent of its own
	 */
	private static final Map<View, Object> spinnerParents = Collections.synchronizedMap(new WeakHashMap<View, Object>());

	/**
	 * Read only by getLocalizedStrings, to look up resources and the package name.
	 */
	private final Activity activity;

	/**
	 * The bitmaps made for the image matching, recycled when it is over
	 */
	public final List<Bitmap> intermediateBitmaps = new ArrayList<Bitmap>();

	/**
	 * The name of each candidate's image: its view, so that a view polled again is scored once
	 */
	private final Map<Object, String> imageNames = new IdentityHashMap<Object, String>();

	public AndroidElementInformationProvider(Activity activity, Instrumentation instrumentation) {
		this.activity = activity;
	}

	/**
	 * Called where drop-down items are built, so that isParent can climb from an item to its
	 * spinner.
	 */
	public static void associateSpinnerParent(View view, Object spinner) {
		spinnerParents.put(view, spinner);
	}

	public int getX(Object element) {
		return AttributeUtils_rtwrenamed.getX((View) element);
	}

	public int getY(Object element) {
		return AttributeUtils_rtwrenamed.getY((View) element);
	}

	public int getWidth(Object element) {
		return ((View) element).getWidth();
	}

	public int getHeight(Object element) {
		return ((View) element).getHeight();
	}

	/**
	 * A view that is not a ViewGroup has no children, so an empty array is returned instead of
	 * null; for a group, children keep the group's order.
	 */
	public Object[] getChildren(Object element) {
		if (!(element instanceof ViewGroup)) {
			return new Object[0];
		}
		ViewGroup group = (ViewGroup) element;
		Object[] children = new Object[group.getChildCount()];
		for (int i = 0; i < children.length; i++) {
			children[i] = group.getChildAt(i);
		}
		return children;
	}

	/**
	 * The view and its parents are visible; a view not attached to a window, such as an item built
	 * by an adapter, counts as its own top.
	 */
	public boolean isVisible(Object element) {
		// Climbs while each view is VISIBLE: a view that is INVISIBLE or GONE anywhere on the path
		// gives false. When the parent is not a View (the window root, or null for a detached
		// view), the walk has reached the top and the result is true.
		View view = (View) element;
		while (view.getVisibility() == View.VISIBLE) {
			ViewParent parent = view.getParent();
			if (!(parent instanceof View)) {
				return true;
			}
			view = (View) parent;
		}
		return false;
	}

	/**
	 * Nothing under a view that is not visible can be seen.
	 */
	public boolean shouldIgnore(Object element) {
		// Only the element's own flag is tested; its ancestors are handled by the caller's walk.
		return ((View) element).getVisibility() != View.VISIBLE;
	}

	public boolean isCompatibleWith(Object element, String typename, boolean image) {
		// Only the superclass chain is compared, never interfaces. For example, a Button matches
		// "android.widget.TextView" because Button extends TextView, while an interface name never
		// matches.
		for (Class<?> c = element.getClass(); c != null; c = c.getSuperclass()) {
			if (c.getName().equals(typename)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The view's image for an image identifier ("" when it has none), else the value of the
	 * identifier's expression, null when it cannot be read.
	 */
	public Object getIdentifiedByValue(Object element, DeviceId identifier) {
		View view = (View) element;
		// The image object itself is the key of imageNames, compared by identity, so prepareImage
		// must later receive the same instance to find its name; a null image is also stored,
		// since IdentityHashMap allows a null key.
		if (identifier.parameter != null && identifier.parameter.type == TypeParam.TImage) {
			Object image = AttributeUtils_rtwrenamed.getImage(view);
			imageNames.put(image, view.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(view)));
			return image == null ? "" : image;
		}
		// Without an expression or its type there is nothing to evaluate, and any exception from
		// AAttribute also yields null instead of propagating.
		if (identifier.expression == null || identifier.expType == null) {
			return null;
		}
		try {
			return AAttribute.getViewAttributeValue(view, identifier.expression, identifier.expType);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The application's string resource of that name, in its current locale
	 */
	public String getLocalizedStrings(String key) {
		// getIdentifier returns 0 when no string resource has that name, which is turned into null
		// here.
		int id = activity.getResources().getIdentifier(key, "string", activity.getPackageName());
		return id == 0 ? null : activity.getString(id);
	}

	/**
	 * Walks up from the child, through the spinner of a drop-down item.
	 */
	public boolean isParent(Object parent, Object child) {
		// The walk starts at the child's parent, so an element is never its own parent. It ends
		// once current is not a View, whether that is the root's parent or null from a view with
		// no parent and no spinner.
		Object current = child;
		while (current instanceof View) {
			View view = (View) current;
			// A view with a real parent follows it; only a parentless view consults
			// spinnerParents.
			current = view.getParent() != null ? view.getParent() : spinnerParents.get(view);
			if (current == parent) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The image of an element is taken at the view's own width and height.
	 */
	public int[] getImageSize(Object element) {
		return new int[] { getWidth(element), getHeight(element) };
	}

	public ImgMatrix prepareImage(Object image) {
		if (!(image instanceof Bitmap)) {
			return null;
		}
		// The name is looked up with the original image, not the ARGB_8888 copy, because
		// imageNames holds the instance given out by getIdentifiedByValue.
		Bitmap copy = ((Bitmap) image).copy(Bitmap.Config.ARGB_8888, false);
		return new ImgMatrix(imageNames.get(image), new AndroidImageAccess(copy, null, this));
	}

	/**
	 * Decodes the reference's base64 image once and keeps its matrix on the reference.
	 */
	public void loadReferenceImage(DeviceImageReference reference, DeviceTestLogImgResult result) throws WrongReferenceImageException {
		// A reference that already holds a matrix returns at once, so the base64 data is decoded
		// only once per reference.
		if (reference.userData.get(MATRIX) != null) {
			return;
		}
		if (reference.data == null) {
			throw new WrongReferenceImageException("CTL_MISSING_IMAGE_REFERENCE");
		}
		Bitmap bitmap;
		try {
			// An IllegalArgumentException, such as one for undecodable text, is handled like a
			// null bitmap, so both cases give the same wrong-reference error.
			bitmap = AttributeUtils_rtwrenamed.getImageFromString(reference.data);
		} catch (IllegalArgumentException e) {
			bitmap = null;
		}
		if (bitmap == null) {
			throw new WrongReferenceImageException("CTL_WRONG_IMAGE_REFERENCE");
		}
		reference.userData.put(MATRIX, new ImgMatrix(reference.annotationId, new AndroidImageAccess(bitmap, reference.data, this)));
	}

	public float matchImages(DeviceImageReference reference, ImgMatrix image) {
		ImgMatrix matrix = (ImgMatrix) reference.userData.get(MATRIX);
		// NaN means no comparison was made: either no reference image was loaded or no image was
		// prepared.
		return (matrix == null || image == null) ? Float.NaN : matrix.match(image);
	}

	public void finishImageMatching(DeviceTestLogImgResult result) {
		// Every bitmap is recycled and then the list is cleared, so the bitmaps cannot be used
		// after this and none is recycled twice; this class never adds to the list itself.
		for (Bitmap bitmap : intermediateBitmaps) {
			bitmap.recycle();
		}
		intermediateBitmaps.clear();
	}
}
