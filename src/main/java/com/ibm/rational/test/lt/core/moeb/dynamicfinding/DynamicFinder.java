/*
 * Finds UI elements that match a DeviceUIObject in an element tree reached through an
 * IElementInformationProvider, then optionally narrows them with locators relative to another
 * element. findElement walks the tree from root and collects visible, type-compatible elements
 * whose identifying value passes the parameter's operator or, for image parameters, an
 * image-matching score. A locator then picks one element by reading order, position, containment,
 * coverage, or side and distance; the reference element is resolved by a nested search. Image
 * results are prepared before a walk, cached on the parameter's image references, scored during
 * it, and consolidated after it. They accumulate in an instance field that findElement hands back
 * and clears, so calls on one instance must not overlap.
 */
package com.ibm.rational.test.lt.core.moeb.dynamicfinding;

import com.ibm.rational.test.lt.core.moeb.dynamicfinding.IElementInformationProvider.WrongReferenceImageException;
import com.ibm.rational.test.lt.core.moeb.dynamicfinding.image.ImgMatrix;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogImgResult;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogImgScore;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceId;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceImageReference;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceImageReferences;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceLocator;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceLocator.TypeLocator;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter.TypeParam;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceUIObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class DynamicFinder {
	
	/**
	 * Returned by findElement; imageMatchingResults stays null when no search in the call, nested
	 * reference searches included, used an image parameter.
	 */
	public class DynamicFindingResult {

		/**
		 * List of elements that match the UI Object search criteria.
		 */
		public List<Object> foundElements;
		/**
		 * List of image matching results performed during the search operation.
		 */
		public List<DeviceTestLogImgResult> imageMatchingResults;

	}

	/**
	 * Holds one entry per image-identified search made during the current findElement call, nested
	 * locator searches included; it is created lazily by finishImageMatching and detached by
	 * findElement.
	 */
	private List<DeviceTestLogImgResult> allImageMatchingResults;

	/**
	 * May be null, in which case no element is visited.
	 */
	private final IDynamicFindingVisitor m_visitor;
	/**
	 * Supplies every fact the finder uses, such as geometry, children, visibility, values and
	 * image scores; the inner Area and DistanceComparator classes read it too.
	 */
	protected final IElementInformationProvider provider;
	/**
	 * Starting element of every walk, whether top-level or a nested reference search.
	 */
	protected final Object root;
	

	/**
	 * Rectangle whose x2 and y2 are the right and bottom edges (origin plus size).
	 */
	class Area {
		int x1;
		int x2;
		int y1;
		int y2;
		
		public Area(int x1, int y1, int x2, int y2) {
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
		}
		
		/**
		 * Reads the element's bounds through the provider, so it needs an enclosing finder.
		 */
		public Area(Object view) {
			this.x1 = provider.getX(view);
			this.y1 = provider.getY(view);
			this.x2 = this.x1 + provider.getWidth(view);
			this.y2 = this.y1 + provider.getHeight(view);
		}
		
		/**
		 * Strict comparisons mean rectangles that only share an edge do not intersect: (0,0,10,10)
		 * and (10,0,20,10) fail because 10 < 10 is false.
		 */
		public boolean intersects(Area with) {
			return ((this.x1 < with.x2)
					&& (with.x1 < this.x2)
						&& (this.y1 < with.y2)
							&& (with.y1 < this.y2));
		}
	}

	/**
	 * Orders candidates by the distance between their centre and the reference centre, used with
	 * Collections.min to pick the nearest one.
	 */
	class DistanceComparator implements Comparator<Object> {

		private TypeLocator direction;
		private Object ref;

		public DistanceComparator(Object view, TypeLocator direction) {
			this.direction = direction;
			this.ref = view;
		}

		public int compare(Object o1, Object o2) {
			int d1; int d2;

			switch (direction) {
			case LRight:
			case LLeft:
				// Left and right compare only horizontal centres, with integer halving. For a
				// reference at x=100 and width 40, cx is 120, and a candidate at x=200 with width
				// 20 has centre 210, so its distance is 90.
				int cx = provider.getX(ref) + (provider.getWidth(ref) / 2);
				d1 = Math.abs(provider.getX(o1) + (provider.getWidth(o1) / 2) - cx);
				d2 = Math.abs(provider.getX(o2) + (provider.getWidth(o2) / 2) - cx);
				break;
				
			case LUnder:
			case LAbove:
				int cy = provider.getY(ref) + (provider.getHeight(ref) / 2);
				d1 = Math.abs(provider.getY(o1) + (provider.getHeight(o1) / 2) - cy);
				d2 = Math.abs(provider.getY(o2) + (provider.getHeight(o2) / 2) - cy);
				break;
			
			// Euclidean distance of the centres, truncated to int; offsets of 30 and 40 give 50.
			case LNear: // calcul absolute distance
				cx = provider.getX(ref) + (provider.getWidth(ref) / 2);
				int d1x = Math.abs(provider.getX(o1) + (provider.getWidth(o1) / 2) - cx);
				int d2x = Math.abs(provider.getX(o2) + (provider.getWidth(o2) / 2) - cx);
				cy = provider.getY(ref) + (provider.getHeight(ref) / 2);
				int d1y = Math.abs(provider.getY(o1) + (provider.getHeight(o1) / 2) - cy);
				int d2y = Math.abs(provider.getY(o2) + (provider.getHeight(o2) / 2) - cy);
				d1 = (int) Math.sqrt((d1x * d1x) + (d1y * d1y));
				d2 = (int) Math.sqrt((d2x * d2x) + (d2y * d2y));
				break;
				
			// Any other locator type makes all candidates compare equal.
			default:
				return 0;
			}

			return (d1 - d2);
		}
	}

	/**
	 * Builds a finder without a visitor.
	 */
	public DynamicFinder(IElementInformationProvider ep, Object root) {
		this(ep, null, root);
	}

	public DynamicFinder(IElementInformationProvider ep, IDynamicFindingVisitor visitor, Object root) {
		provider = ep;
		this.root = root;
		m_visitor = visitor;
	}

	/**
	 * Key under which the prepared result is cached in DeviceImageReferences.userData.
	 */
	private static final String IMAGE_MATCHING_RESULTS_TAG = "imageMatchingResults";
	
	/* prepare impacted images with scoring on ref images */
	private DeviceTestLogImgResult prepareImageMatching(DeviceId identifyby) {
		// Returns null unless the identifier's parameter is TImage. With image references missing,
		// it returns a fresh result that carries only the missing-reference exception and no score
		// list.
		DeviceTestLogImgResult imageMatchingResult = null;
		
		if (identifyby != null) {
			DeviceParameter p = identifyby.parameter;
			if (p.type == TypeParam.TImage) {
				if (p.imageReferences != null) {
					DeviceImageReferences imageReferences = p.imageReferences;
					if (null == imageReferences.userData) {
						imageReferences.userData = new Hashtable<>();
					}
					// The result is cached on the image references and reused, with a new list of
					// scores, by later searches with the same parameter. It is stored only when at
					// least one reference image loaded, so a parameter whose images all failed is
					// retried every time.
					imageMatchingResult = (DeviceTestLogImgResult) imageReferences.userData.get(IMAGE_MATCHING_RESULTS_TAG);
					if (null == imageMatchingResult) {
						imageMatchingResult = new DeviceTestLogImgResult();
						imageMatchingResult.threshold = imageReferences.threshold;
						imageMatchingResult.aspectRatioTolerance = imageReferences.aspectRatioTolerance;
						// Annotation ids are filled in reference order, including references that
						// fail to load.
						imageMatchingResult.annotation_ids = new String[imageReferences.references.length];
						int index = 0;
						boolean hasSomeReference = false;
						for (DeviceImageReference imageReference : imageReferences.references) {
							if (null == imageReference.userData) {
								imageReference.userData = new Hashtable<>();
							}
							imageMatchingResult.annotation_ids[index] = imageReference.annotationId;
							try {
								//if loaded, create the matrix/image and save -> if any work for provider 
								provider.loadReferenceImage(imageReference, imageMatchingResult);
								// Set only when loading did not throw, so a single usable
								// reference is enough.
								hasSomeReference = true;
							} catch (WrongReferenceImageException e) {
								e.printStackTrace();
							}
							index++;
						}
						if (hasSomeReference) {
							// the list of scores stays null unless some reference could be loaded
							imageMatchingResult.scoresAsList = new ArrayList<DeviceTestLogImgScore>();
							// avoid to get again the list ref if already computed for the device param
							imageReferences.userData.put(IMAGE_MATCHING_RESULTS_TAG, imageMatchingResult);
						} else {
							// This result is neither cached nor given a score list, so
							// finishImageMatching cannot narrow anything with it.
							imageMatchingResult.referenceObject = new WrongReferenceImageException("CTL_MISSING_IMAGE_REFERENCE");
						}
					} else {
						// Only the score list is replaced here, so scores from an earlier search
						// on the same parameter are not mixed in.
						imageMatchingResult.scoresAsList = new ArrayList<DeviceTestLogImgScore>();
					}
				} else {
					// An image parameter without references still yields a result, so the failure
					// is reported in the image results.
					imageMatchingResult = new DeviceTestLogImgResult();
					imageMatchingResult.referenceObject = new WrongReferenceImageException("CTL_MISSING_IMAGE_REFERENCE");
				}					
			}
		}
		return imageMatchingResult;
	}

	/**
	 * Returns true when the element's width/height ratio is close enough to that of any reference
	 * with positive dimensions. The ratio is taken as smaller over larger, so it never exceeds 1.
	 * Example: reference 100x50 (2.0) against element 90x50 (1.8) gives 0.9, which passes with a
	 * tolerance of 15 (limit 0.85) and fails with a tolerance of 5 (limit 0.95).
	 */
	private boolean matchesAspectRatio(DeviceImageReferences imageReferences, int[] size) {
		boolean result = false;
		
		int pix = size[0] * size[1]; 
		
		//an empty geometry (0:0) never matches
		if (pix > 0) {
			for (DeviceImageReference imageReference : imageReferences.references) {
				if (imageReference.width > 0 && imageReference.height > 0) {
					float referenceRatio = ((float) imageReference.width) / (float) imageReference.height;
					float geometryRatio = ((float) size[0]) / (float) size[1];
					float ratio;
					if (referenceRatio < geometryRatio) {
						ratio = referenceRatio / geometryRatio;
					} else {
						ratio = geometryRatio / referenceRatio;
					}
					if (ratio >= (1.f - (imageReferences.aspectRatioTolerance/100.f))) {
						result = true;
						break;
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * Records an element's score in the result cached by prepareImageMatching and returns whether
	 * that result's matches accepts the score.
	 */
	@SuppressWarnings("unchecked")
	private boolean addImageMatchingScore(DeviceImageReferences imageReferences, Object element, float score, ImgMatrix imageObject) {
		DeviceTestLogImgResult imageMatchingResult;

		imageMatchingResult = (DeviceTestLogImgResult) imageReferences.userData.get(IMAGE_MATCHING_RESULTS_TAG);
		DeviceTestLogImgScore imageScore = new DeviceTestLogImgScore();
		
		imageScore.element         = element;
		imageScore.imageObject	   = imageObject; 
		imageScore.score           = score;
		imageScore.imagePath       = imageObject.getName();
	
		
		//Get list of scores to update
		List<DeviceTestLogImgScore> scoresAsList = (List<DeviceTestLogImgScore>) imageMatchingResult.scoresAsList;
		// Finds the insertion point: it stops before the first lower score. For [0.9, 0.7], a new
		// 0.8 goes at index 1. Equal scores are passed over, so among ties the newer score comes
		// later.
		int index = 0;

		for(DeviceTestLogImgScore current : scoresAsList) {
			if (current.score == imageScore.score && current.imagePath != null && current.imagePath.equals(imageObject.getName())) {
				//ignore the image for best scores
				return imageMatchingResult.matches(imageScore);
			} else if (current.score < imageScore.score) {
				break;
			} 

			index++;
		}
		
		// keep the list sorted by decreasing score
		scoresAsList.add(index, imageScore);
		
		return imageMatchingResult.matches(imageScore);	
	}

	/* consolidate the result of images matching */
	@SuppressWarnings("unchecked")
	private ArrayList<Object> finishImageMatching(ArrayList<Object> res,
												  DeviceTestLogImgResult imageMatchingResult) {
		// With more than one found element and an accepted best score, it reduces the found
		// elements to those sharing the top score, in list order; for scores [0.95 A, 0.95 B, 0.8
		// C] the result is [A, B]. Otherwise the list is returned unchanged.
		List<DeviceTestLogImgScore> scoresAsList = (List<DeviceTestLogImgScore>) imageMatchingResult.scoresAsList;
		
		if (res.size() > 1 && scoresAsList != null && scoresAsList.size() > 0) {
			// several elements match: keep only those that have the same best score
			if ((imageMatchingResult.matches(scoresAsList.get(0)))) {
				res = new ArrayList<>();
				DeviceTestLogImgScore bestScore = scoresAsList.get(0);
				res.add(bestScore.element);
				for (int index = 1; index < scoresAsList.size(); ++index) {
					DeviceTestLogImgScore score = scoresAsList.get(index);
					if (score.score != bestScore.score)
						break;
					res.add(score.element);
				}
			}
		}

		// Called for every prepared result, including one that only carries a missing-reference
		// exception.
		provider.finishImageMatching(imageMatchingResult);
		if (scoresAsList != null) {
			// The array is a snapshot of the sorted list at this point.
			imageMatchingResult.scores = scoresAsList.toArray(new DeviceTestLogImgScore[scoresAsList.size()]);
		}
		if (null == allImageMatchingResults) {
			allImageMatchingResults = new ArrayList<>();
		}
		allImageMatchingResults.add(imageMatchingResult);

		return res;
	}

	private ArrayList<Object> findMachingElementWithIdOnly(String typename, DeviceId identifyby) {
		// Preparation must run before the walk, because isElemOKWithId reads and updates the
		// cached result while scoring.
		ArrayList<Object> res = new ArrayList<>();
		
		DeviceTestLogImgResult imageMatchingResult = prepareImageMatching(identifyby);
		res = findMachingElementWithIdOnly(root, typename, identifyby);
		if (imageMatchingResult != null) {
			res = finishImageMatching(res, imageMatchingResult);
		}
		
		return res;
	}
	
	/**
	 * Walks depth-first, adding an element before its descendants. An ignored element prunes its
	 * whole subtree. Invisible or incompatible elements are not added, but their children are
	 * still searched. A null typename matches nothing but the walk still runs.
	 */
	private ArrayList<Object> findMachingElementWithIdOnly(Object elem, String typename, DeviceId identifyby) {
		ArrayList<Object> res = new ArrayList<>();

		if (provider.shouldIgnore(elem)) return res;
		
		if (provider.isVisible(elem) && typename != null
				&& (provider.isCompatibleWith(elem, typename,
						  (identifyby != null && identifyby.parameter.type == TypeParam.TImage)))) {

			if (identifyby == null) {
				res.add(elem);
			} 
			else {
				if (isElemOKWithId(elem, identifyby)) res.add(elem);
			}
		}

		Object[] children = provider.getChildren(elem);
		for (int i = 0; i < children.length; i++) {
			res.addAll(findMachingElementWithIdOnly(children[i], typename, identifyby));
		}
		return res;
	}

	/**
	 * An image parameter is first screened by aspect ratio, and a mismatch flags the cached
	 * result. Otherwise the element's value is compared with the parameter's operator, or scored
	 * against the reference images. Exceptions, a null value and an empty image value all give
	 * false.
	 */
	private boolean isElemOKWithId(Object elem, DeviceId id) {
		boolean result;
		
		if (id.parameter.type == TypeParam.TImage && id.parameter.imageReferences != null && !matchesAspectRatio(id.parameter.imageReferences, provider.getImageSize(elem))) {
			DeviceTestLogImgResult imageMatchingResult = (DeviceTestLogImgResult) id.parameter.imageReferences.userData.get(IMAGE_MATCHING_RESULTS_TAG);
			// no result is stored when no reference image could be loaded
			if (imageMatchingResult != null) {
				imageMatchingResult.foundCandidateWithDissimilarAspectRatio = true;
			}
			result = false;
		} else {
			Object val = provider.getIdentifiedByValue(elem, id);
			if (val != null) {
				try {
					if (id.parameter.type != TypeParam.TImage) {
						// A copy is compared so that replacing the value with its localized text
						// never changes the script's parameter.
						DeviceParameter p = new DeviceParameter();
						p.name = "";
						p.type = id.parameter.type;
						p.value = id.parameter.value;
						if (p.type == TypeParam.TLocalizedString) {
							// String comparison will be done according to the current
							// locale used in tested app
							String v;
							v = provider.getLocalizedStrings(p.value);
							// A missing localization compares as an empty string.
							if (v == null)
								v = "";
							p.value = v;
						}
						return ParamUtils.applySimpleOperator(p, val, id.operator);
					} else {
						if (id.parameter.imageReferences != null && !val.equals("")) {
							DeviceImageReferences imageReferences = id.parameter.imageReferences;

							// We assume here that an ImgMatrix is returned by the EP for capture/img matching
							ImgMatrix imageObject = provider.prepareImage(val);
							
							// The sentinel tells whether any reference produced a score; NaN
							// scores are skipped.
							float bestScore = -Float.MAX_VALUE;
							result = false;
							if (imageObject != null) {
								for (DeviceImageReference imageReference : imageReferences.references) {
									float score = provider.matchImages(imageReference, imageObject);
									if (!Float.isNaN(score)) {
										if (bestScore < score) bestScore = score;
									}
								}
							} else {
								System.err.println("RMoTIM: comparing with something that cannot be loaded as an ImgMatrix");
								return result;
							}
							// When every score was NaN, or there were no references, a score of 0
							// is recorded for the element.
							return addImageMatchingScore(imageReferences, elem, (bestScore == -Float.MAX_VALUE) ? 0 : bestScore, imageObject);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// just ignore. The parameter is simply not correctly given
				}
			}
			result = false;
		}
		return result;
	}

	/**
	 * Runs the identifier search, then applies the primary locator. A secondary locator is applied
	 * only to the candidates the primary one kept. Only the containment, coverage and direction
	 * locators fill that list, so after first, last or position the secondary locator is not used.
	 * Without a locator, every match is returned.
	 */
	private List<Object> _findElement(DeviceUIObject uiobject) {
		ArrayList<Object> views = findMachingElementWithIdOnly(uiobject.type, uiobject.identifier);

		if (views.size() > 0 && uiobject.locator != null) {
			Object view;
			ArrayList<Object> candidatesAfterFirstLocation;
			
			if (uiobject.secondaryLocator != null) {
				candidatesAfterFirstLocation = new ArrayList<>();
			} else {
				candidatesAfterFirstLocation = null;
			}
			// A null selection empties the result rather than falling back to all matches.
			view = select(uiobject.locator, views, candidatesAfterFirstLocation);
			if (view == null) {
				views = new ArrayList<>();
			}
			else {
				if (uiobject.secondaryLocator != null && candidatesAfterFirstLocation.size() > 0) {
					// And once again !
					view = select(uiobject.secondaryLocator, candidatesAfterFirstLocation, null);
					if (view == null) {
						views = new ArrayList<>();
					}
					else {
						views = new ArrayList<>();
						views.add(view);
					}
				} else {
					views = new ArrayList<>();
					views.add(view);
				}
			}
		}

		// Nested reference searches made by select also pass their results to the visitor.
		if (m_visitor != null) {
			for (Object view : views) {
				m_visitor.visit(view);
			}
		}

		return views;
	}

	/**
	 * Reset after reading, so each call returns only the image results gathered during that call.
	 */
	public DynamicFindingResult findElement(DeviceUIObject uiobject) {
		DynamicFindingResult result = new DynamicFindingResult();
		result.foundElements = _findElement(uiobject);
		result.imageMatchingResults = allImageMatchingResults;
		allImageMatchingResults = null;
		return result;
	}

	/**
	 * Containment, coverage and direction locators need a TUIObject reference whose own search
	 * finds exactly one element; with zero or several, null is returned. The reference search uses
	 * this finder recursively.
	 */
	private Object select(DeviceLocator loc, ArrayList<Object> views, ArrayList<Object> candidatesAfterMainLocation) {
		TypeLocator type = loc.type;
		switch (type) {
		case LContain:
		case LContained:
		case LCover:
		case LCovered:
			if (loc.parameter.type == TypeParam.TUIObject) {
				List<Object> view = _findElement(loc.parameter.object);

				if (view.size() == 1) {
					return selectContainer(view.get(0), views, type, candidatesAfterMainLocation);
				}
			}
			break;
		case LFirst:
			return selectFirst(views);
		case LLast:
			return selectLast(views);
		case LPosition:
			// Position is 1-based; see selectPosition.
			Integer r = (Integer) ParamUtils.getParamValue(loc.parameter);
			return selectPosition(views, r);
		case LLeft:
		case LRight:
		case LUnder:
		case LAbove:
		case LNear:
			if (loc.parameter.type == TypeParam.TUIObject) {
				List<Object> view = _findElement(loc.parameter.object);

				if (view.size() == 1) {
					return selectByLocation(view.get(0), views, type, candidatesAfterMainLocation);
				}
			}
			break;
		default:
			break;
		}
		return null;
	}

	/**
	 * Returns the topmost element, and the leftmost among those at the same y; earlier elements
	 * win exact ties. For (50,10), (5,20) and (30,10), it returns (30,10).
	 */
	private Object selectFirst(ArrayList<Object> views) {
		Object res = null;
		if (views.size() > 0) {
			res = views.get(0);
			int X = provider.getX(res);
			int Y = provider.getY(res);
			for (int i = 1; i < views.size(); i++) {
				int X2 = provider.getX(views.get(i));
				int Y2 = provider.getY(views.get(i));
				if (Y2 < Y || (Y2 == Y && X2 < X)) {
					res = views.get(i);
					X = X2;
					Y = Y2;
				}
			}
		}
		return res;
	}

	/**
	 * Mirror of selectFirst: it returns the bottommost element, then the rightmost one.
	 */
	private Object selectLast(ArrayList<Object> views) {
		Object res = null;
		if (views.size() > 0) {
			res = views.get(0);
			int X = provider.getX(res);
			int Y = provider.getY(res);
			for (int i = 1; i < views.size(); i++) {
				int X2 = provider.getX(views.get(i));
				int Y2 = provider.getY(views.get(i));
				if (Y2 > Y || (Y2 == Y && X2 > X)) {
					res = views.get(i);
					X = X2;
					Y = Y2;
				}
			}
		}
		return res;
	}

	/**
	 * Inserts into reading order (y, then x). At the same position, v goes before the first
	 * element whose area is not larger than its own, so larger elements come first.
	 */
	private void addSortingView(ArrayList<Object> views, Object v) {
		int X = provider.getX(v);
		int Y = provider.getY(v);

		int i;
		for (i = 0; i < views.size(); i++) {
			Object elem = views.get(i);
			int X2 = provider.getX(elem);
			int Y2 = provider.getY(elem);
			if (Y2 > Y || (Y2 == Y && (X2 > X || (X2 == X && isSmaller(elem, v))))) {
				break;
			}
		}
		views.add(i, v);
	}

	/**
	 * Position 1 is the first element in reading order; zero, negative or too large positions give
	 * null.
	 */
	private Object selectPosition(ArrayList<Object> views, int position) {
		Object res = null;
		int i = position - 1; // As the user index starts with 1 we diminish the
		// parameter by one

		if (i >= 0 && i < views.size()) {
			// The list is not sorted by coordinates, so we sort it...
			ArrayList<Object> sortedList = new ArrayList<>();

			for (int i1 = 0; i1 < views.size(); i1++) {
				addSortingView(sortedList, views.get(i1));
			}
			res = sortedList.get(i);
		}
		return res;
	}

	/**
	 * Filters the given list in place, optionally keeps the survivors for a secondary locator, and
	 * returns the one whose centre is nearest the reference.
	 */
	private Object selectByLocation(Object view, List<Object> candidates, TypeLocator location, ArrayList<Object> candidatesAfterMainLocation) {
		filterCandidates(view, candidates, location);
		if (candidatesAfterMainLocation != null) {
			candidatesAfterMainLocation.addAll(candidates);
		}
		return (candidates.size() > 0) ? Collections.min(candidates, new DistanceComparator(view, location)) : null;
	}

	/**
	 * LContain and LContained test provider.isParent with the arguments in opposite orders, and
	 * the last qualifying element in list order wins. LCover keeps the smallest element whose
	 * bounds include the reference's bounds; LCovered keeps the smallest element lying within the
	 * reference's bounds. Every qualifying element is collected for a secondary locator.
	 */
	private Object selectContainer(Object view, ArrayList<Object> views, TypeLocator type, ArrayList<Object> candidatesAfterMainLocation) {
		Object o = null;
		for (int i = 0; i < views.size(); i++) {
			Object v = views.get(i);
			switch (type) {
			case LContain:
				if (provider.isParent(v, view)) {
					o = v;
					if (candidatesAfterMainLocation != null) {
						candidatesAfterMainLocation.add(v);
					}
				}
				break;
			case LContained:
				if (provider.isParent(view, v)) {
					o = v;
					if (candidatesAfterMainLocation != null) {
						candidatesAfterMainLocation.add(v);
					}
				}
				break;
			case LCover:
				if (isIncludedIn(view, v)) {
					if (o == null) {
						o = v;
					} else {
						// On equal areas isSmaller returns true, so the later element replaces the
						// earlier one.
						o = getSmallest(v, o);
					}
					if (candidatesAfterMainLocation != null) {
						candidatesAfterMainLocation.add(v);
					}
				}
				break;
			case LCovered:
				if (isIncludedIn(v, view)) {
					if (o == null) {
						o = v;
					} else {
						o = getSmallest(v, o);
					}
					if (candidatesAfterMainLocation != null) {
						candidatesAfterMainLocation.add(v);
					}
				}
				break;
			default:
				break;
			}
		}
		return o;
	}

	private Object getSmallest(Object v1, Object v2) {
		return isSmaller(v1, v2) ? v1 : v2;
	}

	/**
	 * Compares areas (width times height); equal areas count as smaller.
	 */
	private boolean isSmaller(Object v1, Object v2) {
		int w1 = provider.getWidth(v1);
		int h1 = provider.getHeight(v1);
		int w2 = provider.getWidth(v2);
		int h2 = provider.getHeight(v2);
		return (w1 * h1 <= w2 * h2);
	}

	/**
	 * True when view's rectangle lies within v's, with shared edges allowed. A view at (10,10)
	 * with size 20x20 is inside (0,0) with size 50x50. The same object never counts as included in
	 * itself.
	 */
	private boolean isIncludedIn(Object view, Object v) {
		boolean included = false;
		if (view != v) { // Otherwise, a container should contain itself (which is
			// still true but is definitly not interesting)
			int x1 = provider.getX(view);
			int y1 = provider.getY(view);
			int w1 = provider.getWidth(view);
			int h1 = provider.getHeight(view);

			int x2 = provider.getX(v);
			int y2 = provider.getY(v);
			int w2 = provider.getWidth(v);
			int h2 = provider.getHeight(v);

			if (x2 <= x1 && y2 <= y1 && (x2 + w2 >= x1 + w1) && (y2 + h2 >= y1 + h1)) {
				included = true;
			}
		}
		return included;
	}

	/**
	 * LNear keeps every candidate. Directions keep a candidate only if it overlaps the band on
	 * that side and not the band on the opposite side. For a reference at (100,100) with size
	 * 50x20, LRight keeps a candidate at (200,105) with size 30x10, but drops one spanning x 80 to
	 * 220, because it also reaches the left band.
	 */
	private void filterCandidates(Object view, List<Object> candidates, TypeLocator location) {
		if (location != TypeLocator.LNear) {
			// keep the candidates that intersect the searchable area but not the opposite one
			Area searchArea = getSearchableArea(view, location);
			Area oppositeArea = null;

			switch (location) {
				case LRight:
					oppositeArea = getSearchableArea(view, TypeLocator.LLeft);
					break;
				case LLeft:
					oppositeArea = getSearchableArea(view, TypeLocator.LRight);
					break;
				case LUnder:
					oppositeArea = getSearchableArea(view, TypeLocator.LAbove);
					break;
				case LAbove:
					oppositeArea = getSearchableArea(view, TypeLocator.LUnder);
					break;
				default:
					break;
			}
			Iterator<Object> it = candidates.iterator();
			while (it.hasNext()) {
				Area candidate = new Area(it.next());
				if (!candidate.intersects(searchArea)) {
					it.remove();
				} else if (oppositeArea != null && candidate.intersects(oppositeArea)) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Builds a band that starts at the reference's edge and runs out to the short range limit,
	 * keeping the reference's extent on the other axis. Only the four side directions yield an
	 * area.
	 */
	private Area getSearchableArea(Object view, TypeLocator location) {
		Area area;
		Area ref = new Area(view);

		switch (location) {
			case LRight:
				area = new Area(ref.x2, ref.y1, Short.MAX_VALUE, ref.y2);
				break;
			case LLeft:
				area = new Area(Short.MIN_VALUE, ref.y1, ref.x1, ref.y2);
				break;
			case LAbove:
				area = new Area(ref.x1, Short.MIN_VALUE, ref.x2, ref.y1);
				break;
			case LUnder:
				area = new Area(ref.x1, ref.y2, ref.x2, Short.MAX_VALUE);
				break;
			default:
				area = null;
				break;
		}
		return area;
	}
}
