/*
 * Tests the element finders against an in-memory tree of Node objects, which Provider exposes to
 * them by casting each element back to Node. The builders param, object and located assemble
 * DeviceUIObject queries, and find runs a new DynamicFinder from the root for each query. JUnit
 * makes a new instance for every test method, so the form fields are rebuilt each time and flags
 * one test sets, such as visible or ignored, never reach the next. The last tests cover
 * RoughFinder's narrowing by a recorded geometry, PostExecutionFinder's lookup by path, and
 * ParamUtils' conversions and operators.
 */
package com.ibm.rational.test.lt.core.moeb.dynamicfinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.rational.test.lt.core.moeb.dynamicfinding.image.AbstractImage;
import com.ibm.rational.test.lt.core.moeb.dynamicfinding.image.ImgMatrix;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogImgResult;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceId;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceImageReference;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceImageReferences;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceLocator;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceLocator.TypeLocator;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter.TypeParam;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceSimpleExpression.TypeSimpleOperator;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceUIObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DynamicFinderTest {

	/** A solid colour image. */
	static class Solid extends AbstractImage {
		final int gray;

		Solid(int gray) {
			super(8, 8);
			this.gray = gray;
		}

		/**
		 * Every pixel gets the same bytes whatever x and y are: the first is fixed and the other
		 * three are gray minus 128, so 200 becomes 72 and 10 becomes -118.
		 */
		public void getRGBA(int x, int y, byte[] ret) {
			ret[0] = 127;
			ret[1] = ret[2] = ret[3] = (byte) (gray - 128);
		}

		public void setRGBAG(byte[] rgbarray, int x, int y) {
		}

		/**
		 * Returning the same image is enough, because a uniform image looks the same at any size.
		 */
		public AbstractImage resizeImage(int newWidth, int newHeight) {
			return this;
		}

		public AbstractImage newImg() {
			return null;
		}

		public void writeImg(String path) {
		}
	}

	/**
	 * Holds an element's geometry, the visible and ignored flags Provider reports, the value
	 * fields getIdentifiedByValue picks from, and a parent link for isParent.
	 */
	static class Node {
		String type, text, path;
		int x, y, w, h;
		boolean visible = true, ignored;
		Solid image;
		Node parent;
		List<Node> children = new ArrayList<>();

		/**
		 * Sets each kid's parent as it adopts it, so children must be built before their parents,
		 * as the form fields below are.
		 */
		Node(String type, String text, int x, int y, int w, int h, Node... kids) {
			this.type = type;
			this.text = text;
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
			for (Node kid : kids) {
				kid.parent = this;
				children.add(kid);
			}
		}
	}

	static class Provider implements IElementInformationProvider {
		public int getX(Object e) { return ((Node) e).x; }
		public int getY(Object e) { return ((Node) e).y; }
		public int getWidth(Object e) { return ((Node) e).w; }
		public int getHeight(Object e) { return ((Node) e).h; }
		public Object[] getChildren(Object e) { return ((Node) e).children.toArray(); }
		public boolean isVisible(Object e) { return ((Node) e).visible; }
		public boolean shouldIgnore(Object e) { return ((Node) e).ignored; }
		/**
		 * Compares only the exact type string; the image flag plays no part.
		 */
		public boolean isCompatibleWith(Object e, String type, boolean image) { return type.equals(((Node) e).type); }

		public Object getIdentifiedByValue(Object e, DeviceId id) {
			Node n = (Node) e;
			// An id named xpath reads the path, an image parameter reads the Solid, and any other
			// id reads the text; id.parameter is used whenever the name isn't xpath, so it must
			// then be set.
			return "xpath".equals(id.name) ? n.path : id.parameter.type == TypeParam.TImage ? n.image : n.text;
		}

		public String getLocalizedStrings(String key) { return "ok_key".equals(key) ? "OK" : null; }

		/**
		 * Starts from the child's parent, so a node is never its own parent and only strict
		 * ancestors count.
		 */
		public boolean isParent(Object parent, Object child) {
			for (Node n = ((Node) child).parent; n != null; n = n.parent) {
				if (n == parent) return true;
			}
			return false;
		}

		/**
		 * An element's size also serves as its image size, which the image test uses for aspect
		 * ratio: 50x20 gives 2.5, the same as the 100x40 reference.
		 */
		public int[] getImageSize(Object e) { return new int[] { ((Node) e).w, ((Node) e).h }; }
		public ImgMatrix prepareImage(Object image) { return new ImgMatrix("img" + System.identityHashCode(image), (Solid) image); }

		/**
		 * Parses data as a gray level and stores the matrix in ref.userData under matrix, where
		 * matchImages reads it, so this must run first for the same reference; null data throws
		 * with the key that the image test later finds in the result.
		 */
		public void loadReferenceImage(DeviceImageReference ref, DeviceTestLogImgResult result) throws WrongReferenceImageException {
			if (ref.data == null) throw new WrongReferenceImageException("CTL_MISSING_IMAGE_REFERENCE");
			ref.userData.put("matrix", new ImgMatrix(ref.annotationId, new Solid(Integer.parseInt(ref.data))));
		}

		public float matchImages(DeviceImageReference ref, ImgMatrix image) { return ((ImgMatrix) ref.userData.get("matrix")).match(image); }
		public void finishImageMatching(DeviceTestLogImgResult result) { }
	}

	static DeviceParameter param(TypeParam type, String value) {
		DeviceParameter p = new DeviceParameter();
		p.type = type;
		p.value = value;
		return p;
	}

	/**
	 * A null text leaves identifier null, so the query matches on type alone; a null operator is
	 * what these tests use for an exact match.
	 */
	static DeviceUIObject object(String type, String text, TypeSimpleOperator operator) {
		DeviceUIObject o = new DeviceUIObject();
		o.type = type;
		if (text != null) {
			o.identifier = new DeviceId();
			o.identifier.parameter = param(TypeParam.TString, text);
			o.identifier.operator = operator;
		}
		return o;
	}

	/**
	 * The anchor is itself a query, carried as a TUIObject parameter, so target and anchor are
	 * described the same way.
	 */
	static DeviceUIObject located(DeviceUIObject o, TypeLocator type, DeviceUIObject ref) {
		DeviceLocator l = new DeviceLocator();
		l.type = type;
		l.parameter = param(TypeParam.TUIObject, null);
		l.parameter.object = ref;
		o.locator = l;
		return o;
	}

	/**
	 * Each call builds its own finder and returns only the found elements, in depth-first document
	 * order.
	 */
	static List<Object> find(Node root, DeviceUIObject o) {
		return new DynamicFinder(new Provider(), root).findElement(o).foundElements;
	}

	// A form: a label with two buttons right of it, a third button under it
	Node label = new Node("Label", "Name", 0, 100, 100, 20);
	Node right1 = new Node("Button", "OK", 120, 100, 50, 20);
	Node right2 = new Node("Button", "Cancel", 200, 100, 50, 20);
	Node under = new Node("Button", "OK", 0, 200, 50, 20);
	Node hidden = new Node("Button", "OK", 0, 300, 50, 20);
	/**
	 * The panel spans x 110 to 310 and y 90 to 130, so both buttons lie inside it.
	 */
	Node panel = new Node("Panel", null, 110, 90, 200, 40, right1, right2);
	/**
	 * The order of the children fixes the search order: label, the panel's two buttons, under,
	 * hidden.
	 */
	Node root = new Node("Root", null, 0, 0, 400, 400, label, panel, under, hidden);

	@Test
	public void findsByIdentifierAndOperator() {
		// Once hidden is invisible it drops out of every result, though its text is OK too.
		hidden.visible = false;
		assertEquals(Arrays.asList(right1, under), find(root, object("Button", "OK", null)));
		assertEquals(Arrays.asList(right2), find(root, object("Button", "Can", TypeSimpleOperator.TStartsWith)));
		assertEquals(Arrays.asList(right1, right2, under), find(root, object("Button", null, null)));

		DeviceUIObject localized = object("Button", null, null);
		localized.identifier = new DeviceId();
		localized.identifier.parameter = param(TypeParam.TLocalizedString, "ok_key");
		assertEquals(Arrays.asList(right1, under), find(root, localized));

		// Ignoring the panel also removes both buttons inside it, which leaves only under.
		panel.ignored = true;
		assertEquals(Arrays.asList(under), find(root, object("Button", "OK", null)));
	}

	@Test
	public void locatorsChooseOneElement() {
		hidden.visible = false;
		DeviceUIObject buttons = object("Button", null, null);
		DeviceLocator position = new DeviceLocator();
		position.type = TypeLocator.LPosition;
		// Position 2 of right1, right2, under picks right2, so positions count from 1; position 4
		// is past the end and finds nothing.
		position.parameter = param(TypeParam.TInteger, "2");
		buttons.locator = position;
		assertEquals(Arrays.asList(right2), find(root, buttons));
		position.parameter.value = "4";
		assertTrue(find(root, buttons).isEmpty());

		position.type = TypeLocator.LFirst;
		assertEquals(Arrays.asList(right1), find(root, buttons));
		position.type = TypeLocator.LLast;
		assertEquals(Arrays.asList(under), find(root, buttons));

		DeviceUIObject name = object("Label", "Name", null);
		// Both panel buttons lie right of the label, which ends at x 100, yet only right1, 20
		// away, is returned rather than right2, 100 away.
		assertEquals(Arrays.asList(right1), find(root, located(object("Button", null, null), TypeLocator.LRight, name)));
		assertEquals(Arrays.asList(under), find(root, located(object("Button", null, null), TypeLocator.LUnder, name)));
		assertTrue(find(root, located(object("Button", null, null), TypeLocator.LLeft, name)).isEmpty());
		assertEquals(Arrays.asList(label), find(root, located(object("Label", null, null), TypeLocator.LLeft, object("Button", "Cancel", null))));
		// Near picks right1, 20 to the right of the label, over under, 80 below the label's bottom
		// edge at 120.
		assertEquals(Arrays.asList(right1), find(root, located(object("Button", null, null), TypeLocator.LNear, name)));

		// both buttons lie in the panel: the last is kept, or the first with a secondary LFirst
		DeviceUIObject inPanel = located(object("Button", null, null), TypeLocator.LContained, object("Panel", null, null));
		assertEquals(Arrays.asList(right2), find(root, inPanel));
		DeviceLocator secondary = new DeviceLocator();
		secondary.type = TypeLocator.LFirst;
		inPanel.secondaryLocator = secondary;
		assertEquals(Arrays.asList(right1), find(root, inPanel));

		// Cancel's x 200 to 250 and y 100 to 120 lie within the panel, so contain, cover and
		// covered all pair the same two elements.
		assertEquals(Arrays.asList(panel), find(root, located(object("Panel", null, null), TypeLocator.LContain, object("Button", "Cancel", null))));
		assertEquals(Arrays.asList(panel), find(root, located(object("Panel", null, null), TypeLocator.LCover, object("Button", "Cancel", null))));
		assertEquals(Arrays.asList(right2), find(root, located(object("Button", "Cancel", null), TypeLocator.LCovered, object("Panel", null, null))));
	}

	@Test
	public void imageIdentificationScoresAgainstTheThreshold() {
		// right1 has the reference's gray and its 2.5 ratio, so it scores 1; under has the same
		// gray but, at 200x20, a ratio of 10.
		right1.image = new Solid(200);
		right2.image = new Solid(10);
		under.image = new Solid(200);
		under.w = 200; // aspect ratio far from the reference's
		DeviceImageReferences refs = new DeviceImageReferences();
		refs.threshold = 90;
		refs.aspectRatioTolerance = 10;
		refs.references = new DeviceImageReference[] { new DeviceImageReference() };
		refs.references[0].annotationId = "a1";
		refs.references[0].data = "200";
		refs.references[0].width = 100;
		refs.references[0].height = 40;
		DeviceUIObject o = object("Button", null, null);
		o.identifier = new DeviceId();
		o.identifier.parameter = param(TypeParam.TImage, null);
		o.identifier.parameter.imageReferences = refs;

		DynamicFinder.DynamicFindingResult result = new DynamicFinder(new Provider(), root).findElement(o);
		assertEquals(Arrays.asList(right1), result.foundElements);
		// There are two scores: 1 for a gray 200 image and below 0.5 for right2's gray 10, which
		// misses the threshold of 90; under shows up only through the aspect ratio flag.
		DeviceTestLogImgResult img = result.imageMatchingResults.get(0);
		assertEquals(2, img.scores.length);
		assertEquals(1f, img.scores[0].score, 0.001f);
		assertTrue(img.scores[1].score < 0.5f);
		assertFalse(img.matches(img.scores[1]));
		assertTrue(img.foundCandidateWithDissimilarAspectRatio);

		// searched again in another tree, the tie is among that tree's elements
		Node a = new Node("Button", "A", 0, 0, 100, 40), b = new Node("Button", "B", 0, 50, 100, 40);
		a.image = new Solid(200);
		b.image = new Solid(200);
		// The same query and references are reused here: a and b are both 100x40 and gray 200, so
		// both are found and the scores count only this tree's two.
		result = new DynamicFinder(new Provider(), new Node("Root", null, 0, 0, 400, 400, a, b)).findElement(o);
		assertEquals(Arrays.asList(a, b), result.foundElements);
		assertEquals(2, result.imageMatchingResults.get(0).scores.length);

		// a reference that cannot be loaded finds nothing and says why
		refs.userData = null;
		// With data null, loadReferenceImage throws, and the exception ends up as the result's
		// referenceObject instead of reaching the caller.
		refs.references[0].data = null;
		result = new DynamicFinder(new Provider(), root).findElement(o);
		assertTrue(result.foundElements.isEmpty());
		assertEquals("CTL_MISSING_IMAGE_REFERENCE", ((Exception) result.imageMatchingResults.get(0).referenceObject).getMessage());
	}

	@Test
	public void roughFinderNarrowsByTypeValueAndDistance() {
		// The recorded box, 50x20 at x -400 and y 190, is closer to under at 0,200 than to any
		// other button.
		String geometry = "{\"Geometry\": {\"x\": -400, \"y\": 190, \"width\": 50, \"height\": 20}}";
		// An empty text counts as no value, which is why hidden is left out when the recorded
		// position is far away.
		hidden.text = "";
		// set value, then near the recorded position, then equal value
		assertEquals(Arrays.asList(under), new RoughFinder(new Provider(), root, geometry).findElement(object("Button", "OK", null)).foundElements);
		// no equal value: the elements near the recorded position
		under.text = "Other";
		assertEquals(Arrays.asList(under), new RoughFinder(new Provider(), root, geometry).findElement(object("Button", "OK", null)).foundElements);
		// far from every element: those with a value
		String far = "{\"Geometry\": {\"x\": 5000, \"y\": 5000, \"width\": 1, \"height\": 1}}";
		assertEquals(Arrays.asList(right1, right2, under), new RoughFinder(new Provider(), root, far).findElement(object("Button", "OK", null)).foundElements);
		// no identifier: every element of the type
		assertEquals(Arrays.asList(right1, right2, under, hidden), new RoughFinder(new Provider(), root, far).findElement(object("Button", null, null)).foundElements);
		// When no element has the type, the list is null rather than empty.
		assertNull(new RoughFinder(new Provider(), root, far).findElement(object("Slider", null, null)).foundElements);
	}

	@Test
	public void postExecutionFinderFindsByPath() {
		// Provider returns a path only for an id named xpath, and only right2 has one; every other
		// node's path is null.
		right2.path = "/root/panel/button[2]";
		assertEquals(Arrays.asList(right2), new PostExecutionFinder(new Provider(), root, "/root/panel/button[2]").findElement(null).foundElements);
		assertTrue(new PostExecutionFinder(new Provider(), root, "/nowhere").findElement(null).foundElements.isEmpty());
	}

	@Test
	public void paramValuesAndOperators() throws Exception {
		// Each type converts its string: TDate gives a Long, TFloat a Double and TInteger an
		// Integer.
		assertEquals(Boolean.TRUE, ParamUtils.getParamValue(param(TypeParam.TBoolean, "true")));
		assertEquals(42L, ParamUtils.getParamValue(param(TypeParam.TDate, "42")));
		assertEquals(2.5d, ParamUtils.getParamValue(param(TypeParam.TFloat, "2.5")));
		assertEquals(7, ParamUtils.getParamValue(param(TypeParam.TInteger, "7")));

		// An Integer parameter equals a Long of the same value, and a StringBuilder is compared by
		// its text.
		assertTrue(ParamUtils.equals(param(TypeParam.TInteger, "7"), 7L));
		assertTrue(ParamUtils.applySimpleOperator(param(TypeParam.TString, "OK"), new StringBuilder("OK"), null));
		// The element's value is the left operand, so the check is 3 greater than 2.5.
		assertTrue(ParamUtils.applySimpleOperator(param(TypeParam.TDouble, "2.5"), 3, TypeSimpleOperator.TGreater));
		assertFalse(ParamUtils.applySimpleOperator(param(TypeParam.TInteger, "3"), 3, TypeSimpleOperator.TNotEquals));
		assertTrue(ParamUtils.applySimpleOperator(param(TypeParam.TString, "ell"), "Hello", TypeSimpleOperator.TContains));

		DeviceParameter[] params = { param(TypeParam.TString, "a"), param(TypeParam.TString, "b") };
		params[1].name = "second";
		assertEquals(params[1], ParamUtils.findParamByName(params, "second"));
		assertNull(ParamUtils.findParamByName(params, "third"));
		try {
			// Comparing a TBoolean with a String throws instead of returning false.
			ParamUtils.equals(param(TypeParam.TBoolean, "true"), "true");
			fail("a Boolean is not compared with a String");
		} catch (Exception e) {
			assertEquals("Unable to compare java.lang.String with TBoolean", e.getMessage());
		}
	}
}
