/*
 * Locates a scripted UI object inside Android list, expandable-list and spinner rows, and
 * evaluates verification-point expressions against a view's attributes, producing test-log events.
 * Every row search creates or reads each row's view and passes it to findElements, which runs the
 * dynamic finder and copies any image-matching outcome onto the caller's event. Verification
 * starts at the public TestVP, which dispatches on expression type: logical expressions evaluate
 * all operands recursively and combine their events, while simple expressions read one attribute
 * and compare it with the expected parameter. Image-typed expressions go through matchImages,
 * which scores the view's bitmap against reference images. Row searches return a row index, -1
 * when nothing matched, or -2 when the match was ambiguous (the plain adapter-view search never
 * returns -2).
 */
package com.ibm.rational.test.mobile.android.runtime.playback.engine;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SpinnerAdapter;

import com.ibm.rational.test.lt.core.moeb.dynamicfinding.DynamicFinder;
import com.ibm.rational.test.lt.core.moeb.dynamicfinding.IElementInformationProvider;
import com.ibm.rational.test.lt.core.moeb.dynamicfinding.image.ImgMatrix;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEntry;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent.TestLogStatus;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogImgResult;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogImgScore;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceExpression;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceImageReference;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceImageReferences;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceLogicalExpression;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter.TypeParam;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceSimpleExpression;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceTestStep;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceUIObject;
import com.ibm.rational.test.mobile.android.runtime.service.ServiceUtils;
import com.ibm.rational.test.mobile.android.runtime.util.ActionBarUtils_rtwrenamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class AUIObject
{
	/**
	 * Runs the dynamic finder rooted at v and returns every view it found, possibly none. When the
	 * finder produced image-matching results, a Throwable in the first result raises the event to
	 * at least ERROR and appends an entry with its message. Otherwise the results replace the
	 * event's existing image results. With a null event those results are not recorded.
	 */
	private static View[] findElements(Activity act, Instrumentation ins, View v, DeviceUIObject uiObject, DeviceTestLogEvent event)
	{
		DynamicFinder df = new DynamicFinder(new AndroidElementInformationProvider(act, ins), v);
		DynamicFinder.DynamicFindingResult result = df.findElement(uiObject);

		if (result.imageMatchingResults != null && !result.imageMatchingResults.isEmpty()) {
			if (event == null) {
				new Error("RMoTFE: event is null; cannot save image matching results").printStackTrace();
			} else {
				DeviceTestLogImgResult[] otherImageMatchingResults = result.imageMatchingResults.toArray(new DeviceTestLogImgResult[result.imageMatchingResults.size()]);
				if (otherImageMatchingResults[0].referenceObject instanceof Throwable) {
					// Only raises the status; an event already at or above ERROR keeps it.
					if (event.status.ordinal() < TestLogStatus.ERROR.ordinal()) {
						event.status = TestLogStatus.ERROR;
					}
					DeviceTestLogEntry throwableEntry = new DeviceTestLogEntry(((Throwable) otherImageMatchingResults[0].referenceObject).getMessage());
					event.entries = event.mergeEntries(event.entries, new DeviceTestLogEntry[] { throwableEntry });
				} else {
					event.imageMatchingResults = otherImageMatchingResults;
				}
			}
		}

		return result.foundElements.toArray(new View[result.foundElements.size()]);
	}

	/**
	 * Builds a fresh view for each child of groupPosition and counts every matching view, not just
	 * matching rows. One match in total returns that child's index. A child with two matching
	 * views, or two children with one each, give -2, and no match gives -1.
	 */
	public static int findChildInExpandableListAdapterView(Activity act, Instrumentation ins, ExpandableListView view, int groupPosition, DeviceUIObject uiObject, DeviceTestLogEvent event)
	{
		int nb = 0,itemRange=-1;
		ExpandableListAdapter adapter = view.getExpandableListAdapter() ;
		int i;
		int nbChild = adapter.getChildrenCount(groupPosition);
		for (i=0; i<nbChild; i++)
		{
			// A null convertView makes the adapter inflate a new view; the last child is flagged
			// so the adapter can lay it out as the group's final row.
			View v = adapter.getChildView(groupPosition, i, (i==(nbChild-1) ) ? true:false, null, view) ;
			//Check if ui Object is present
			View[] res = findElements(act, ins, v, uiObject, event) ;
			nb += res.length ;
			if(res.length >0)
			          itemRange = i ;
		}
		if(nb == 1)
		{
			return itemRange ;
		}
		else  if(nb==0)
		     return -1 ; //not found
		else
		     return -2 ;
	}
	
	/**
	 * Same counting rule as the child search, applied to group views, each built with the group's
	 * current expanded state so it matches what is shown.
	 */
	public static int findGroupInExpandableListAdapterView(Activity act, Instrumentation ins, ExpandableListView view,   DeviceUIObject uiObject, DeviceTestLogEvent event)
	{
		int nb = 0,itemRange=-1;
		ExpandableListAdapter adapter = view.getExpandableListAdapter() ;
		int i;
		int nbGroup = adapter.getGroupCount();
		for (i=0; i<nbGroup; i++)
		{
	
			View v = adapter.getGroupView(i, view.isGroupExpanded (i), null, view) ;
			//Check if ui Object is present
			View[] res = findElements(act, ins, v, uiObject, event) ;
			nb += res.length ;
			if(res.length >0)
			          itemRange = i ;
		}
		if(nb == 1)
		{
			return itemRange ;
		}
		else  if(nb==0)
		     return -1 ; //not found
		else
		     return -2 ;
	}

	/**
	 * Searches only the rows currently attached as children, so off-screen items are never
	 * inspected. It returns the first matching row's adapter position without checking uniqueness.
	 * With first visible position 10 and a match in child 2, the result is 12.
	 */
	public static int findItemInAdapterView(Activity act, Instrumentation ins, AdapterView<?> adapterView, DeviceUIObject uiObject, DeviceTestLogEvent event)
	{
		int nbViews = adapterView.getChildCount() ;
		for(int i=0 ; i<nbViews ; i++)
		{
			View v = adapterView.getChildAt(i);
			//Check if ui Object is present
			View[] res = findElements(act, ins, v, uiObject, event) ;
			if(res.length >0)
			{
		
			   return adapterView.getFirstVisiblePosition()+i ;
			}
		}
		return -1 ; //not found
	}

	/**
	 * Plain spinner form; passing a null support spinner keeps the AdapterView path in the full
	 * overload.
	 */
	public static int findItemInSpinnerView(Activity act, Instrumentation ins, AdapterView<SpinnerAdapter> spin, DeviceUIObject uiObject, DeviceTestLogEvent event)
	{
		return findItemInSpinnerView(act, ins, spin, null, uiObject, event);
	}
	
	/**
	 * Works with either a framework spinner or, when spin is null, a support-library spinner
	 * reached through ActionBarUtils_rtwrenamed. Unlike the expandable-list searches, each row
	 * counts at most once, so a row with several matching views still yields its index. Two
	 * matching rows give -2, and none give -1.
	 */
	public static int findItemInSpinnerView(Activity act, Instrumentation ins, AdapterView<SpinnerAdapter> spin, Object supportSpinner,
			DeviceUIObject uiObject, DeviceTestLogEvent event)
	{
		int nb = 0,itemRange=-1;
		SpinnerAdapter adapter;
		int nbViews;
		Object parent;
		if (spin != null)
		{
			adapter = spin.getAdapter() ;
			nbViews = spin.getCount() ;
			parent = spin;
		}
		else
		{
			adapter = ActionBarUtils_rtwrenamed.getSupportSpinnerAdapter(supportSpinner) ;
			nbViews = ActionBarUtils_rtwrenamed.getAdapterViewCompatCount(supportSpinner) ;
			parent = supportSpinner;
		}
		int i;
		for (i=0; i<nbViews; i++)
		{
			// Drop-down views are built detached; spin is passed as the parent even when it is
			// null on the support path.
			View v = adapter.getDropDownView(i, null, spin) ;
	
			// associate the spinner to the view to help RMoBILE find the Spinner parent
			// since the view is not attached to any parent
			AndroidElementInformationProvider.associateSpinnerParent(v, parent) ;
			
			//Check if ui Object is present
			View[] res = findElements(act, ins, v, uiObject, event) ;
			// Caps the contribution at one per row: a row returning three views adds 1, not 3.
			nb += java.lang.Math.min(1, res.length) ;

			if(res.length >0)
			{
		
				   itemRange = i ;
			}
		}
		if(nb == 1)
		{
			return itemRange ;
		}
		else  if(nb==0)
		     return -1 ; //not found
		else
		     return -2 ;
	}


	/**
	 * Entry point for a verification point; top-level simple expressions log with the single-value
	 * message rather than the multi-VP one.
	 */
	public static DeviceTestLogEvent TestVP(Activity act, Instrumentation ins, View view, DeviceExpression DeviceExpression, DeviceTestStep testStep)
	{
		return  TestVP(act, ins, view, DeviceExpression, testStep, false) ;
	}

	/**
	 * Unknown expression subclasses become an ERROR event naming the class rather than throwing.
	 */
	private static DeviceTestLogEvent TestVP(Activity act, Instrumentation ins, View view, DeviceExpression DeviceExpression, DeviceTestStep testStep, boolean multiVP)
	{
		if(DeviceExpression instanceof DeviceSimpleExpression )
		{
			return TestVP(act, ins, view, ((DeviceSimpleExpression)DeviceExpression), testStep, multiVP) ;
		}
		else if(DeviceExpression instanceof DeviceLogicalExpression )
		{
			return TestVP(act, ins, view, ((DeviceLogicalExpression)DeviceExpression), testStep, multiVP) ;
		}
		else
		{
		   DeviceTestLogEvent event = new DeviceTestLogEvent(testStep, TestLogStatus.ERROR, "ATL_VP_NOT_IMPLEMENTED", DeviceExpression.getClass().getSimpleName());
		   return event ;
		}
	}

	/**
	 * All operands are evaluated before combining, with no short-circuit, and their events are
	 * merged into res[0], which is returned. At least one operand is required since res[0] is
	 * read. Nested operands get multiVP true, so their messages include the attribute name.
	 */
	private static DeviceTestLogEvent TestVP(Activity act, Instrumentation ins, View view, DeviceLogicalExpression DeviceExpression, DeviceTestStep testStep, boolean multiVP) {
		DeviceTestLogEvent r;
		DeviceTestLogEvent[] res = new DeviceTestLogEvent[DeviceExpression.operands.length] ;
		int i,nbSuccess;
		boolean moreThanFailure;
		for(i=0 ; i<DeviceExpression.operands.length ;i++)
		{
			res[i] = TestVP(act, ins, view, DeviceExpression.operands[i], testStep, multiVP || DeviceExpression.operands.length > 0) ;
		}

		switch(DeviceExpression.operator)
		{
		// NOT flips only SUCCESS and FAILURE; ERROR or other statuses pass through unchanged.
		case TNot:
			r = res[0] ;
			if(r.status == TestLogStatus.SUCCESS)
				r.status = TestLogStatus.FAILURE ;
			else if (r.status == TestLogStatus.FAILURE)
				r.status = TestLogStatus.SUCCESS ;
			break ;
		case TAnd:
			r = res[0] ;
			for(i=1;i<res.length;i++)
				r.mergeStatusAndMessage(res[i]) ;
			break ;
		case TOr:
			// Every operand's entries are kept, as with TAnd; one SUCCESS is enough.
			r = res[0] ;
			nbSuccess = r.status == TestLogStatus.SUCCESS ? 1 : 0 ;
			// Status and messages are merged first; any success then overrides the merged status.
			for(i=1;i<res.length;i++) {
				if (res[i].status == TestLogStatus.SUCCESS) nbSuccess++ ;
				r.mergeStatusAndMessage(res[i]) ;
			}
			if (nbSuccess > 0) r.status = TestLogStatus.SUCCESS ;
			break ;
		// NONE shares XOR's rule: success exactly when one operand succeeded and none went above
		// FAILURE. Statuses SUCCESS, FAILURE, SUCCESS give nbSuccess 2, hence FAILURE.
		case TNone:
		case TXor:
			nbSuccess = 0 ;
			r = res[0] ;
			moreThanFailure = false ;
			for(i = 0 ; i < res.length ; i++)
			{
				if(res[i].status == TestLogStatus.SUCCESS) {
					nbSuccess++;
				}
				else if(res[i].status.ordinal() > TestLogStatus.FAILURE.ordinal())
				    	moreThanFailure = true ;
				// Operand 0 is r itself, so merging starts at index 1.
				if(i>0)
				    r.mergeMessage(res[i]) ;
			}
			// If any operand went beyond FAILURE, r keeps the status it has after merging instead
			// of the success count deciding it.
			if(!moreThanFailure)
			{
				if(nbSuccess == 1)
				{
				   r.status = TestLogStatus.SUCCESS ;
				}
				else
				   r.status = TestLogStatus.FAILURE ;
			}
			break ;
		default:
			r = null ;
		}
		return r ;
	}

	/**
	 * Reads the attribute named by the expression from view and compares it with the expected
	 * parameter. A missing attribute is not fatal: a type default is used and a WARNING entry is
	 * attached to the event. Any unexpected exception becomes an ERROR event naming the parameter
	 * and the view's class.
	 */
	private static DeviceTestLogEvent TestVP(Activity act, Instrumentation ins, View view, DeviceSimpleExpression DeviceExpression, DeviceTestStep testStep, boolean multiVP) 
	{
		DeviceTestLogEvent event;

		try
		{
			DeviceTestLogEntry entry = null;
			Object val;
			try {
				val = AAttribute.getViewAttributeValue(view, DeviceExpression.expression, DeviceExpression.expType) ;
			} catch (AAttribute.AttributeExpressionNotFoundException e) {
				e.printStackTrace();
				// A type with no default (for example a string) yields null, which leads to the
				// compare-with-null FAILURE below.
				val = getDefaultValueForType(DeviceExpression.parameter.type);
				entry = new DeviceTestLogEntry(DeviceTestLogEntry.Severity.WARNING,
												"ATL_MISSING_VP_ATTRIBUTE",
												getAttributeName(DeviceExpression),
												(val != null) ? val.toString() : "null");
			}

			if(val == null)
			{
				// The missing-attribute warning is still attached here so the log explains why the
				// value was null.
				event = new DeviceTestLogEvent(testStep, TestLogStatus.FAILURE, "CTL_VP_COMPARE_WITH_NULL") ;
				if (entry != null)
					event.additionalEntries = new DeviceTestLogEntry[]{entry};
			}
			else
			{
				String stringValue = (val == null) ? "null" : val.toString();
				if(DeviceExpression.parameter.type == TypeParam.TImage)
				{
					event = matchImages(act, ins, testStep, view, DeviceExpression.parameter, val);
				}
				else
				{
					//Create a simple Parameter to reuse function in AParam, even if it is not a parameter
					DeviceParameter p = new DeviceParameter() ;
					p.name = "" ;
					p.type = DeviceExpression.parameter.type ;
					p.value = DeviceExpression.parameter.value ;

					if(p.type == TypeParam.TLocalizedString)
					{
						AndroidElementInformationProvider provider = new AndroidElementInformationProvider(act, ins);
						// The expected value is treated as a key and resolved through the
						// provider; an unresolved key compares as the empty string.
						String v = provider.getLocalizedStrings(p.value) ;
						if(v==null)
							 v = "";
						p.value = v ;
					}

					try
					{
						boolean res = AParam.applySimpleOperator(p, val, DeviceExpression.operator) ;
						// Inside logical expressions the message also names the attribute, so
						// merged entries stay distinguishable.
						if(multiVP)
						{
							event = new DeviceTestLogEvent(testStep, res ? TestLogStatus.SUCCESS : TestLogStatus.FAILURE, "CTL_MULTI_VP_RESULT", getAttributeName(DeviceExpression), stringValue) ;
						}
						else
						{
							event = new DeviceTestLogEvent(testStep, res ? TestLogStatus.SUCCESS : TestLogStatus.FAILURE, "CTL_VP_RESULT", stringValue) ;
						}
						if (entry != null)
							event.additionalEntries = new DeviceTestLogEntry[] { entry };
					}
					catch(Exception e_param)
					{
						// Any comparison exception is reported as an unimplemented operator, and
						// the missing-attribute warning is not attached on this path.
						event = new DeviceTestLogEvent(testStep, TestLogStatus.ERROR, "ATL_VP_OPERATOR_NOT_IMPLEMENTED", DeviceExpression.operator.name()) ;
					}
				}
			}
		}
		catch(Exception e)
		{
			event = new DeviceTestLogEvent(testStep, TestLogStatus.ERROR, "ATL_EXCEPTION_VP_OPERAND", ServiceUtils.exceptionToString(e), DeviceExpression.parameter.name, view.getClass().getCanonicalName()) ;
		}

		return event ;
	}

	/**
	 * Prefers the translated display name and falls back to the parameter's name.
	 */
	private static String getAttributeName(DeviceSimpleExpression DeviceExpression) {
		return (DeviceExpression.translatedName != null) ? DeviceExpression.translatedName : DeviceExpression.parameter.name;
	}

	/**
	 * Supplies false, a zero char, or numeric zero of the matching wrapper type. Dates are given
	 * as Long 0. Every other type returns null.
	 */
	private static Object getDefaultValueForType(TypeParam parameterType) {
		switch (parameterType) {
		case TBoolean:
			return Boolean.FALSE;
		case TChar:
			return Character.MIN_VALUE;
		case TInteger:
			return Integer.valueOf(0);
		case TByte:
			return Byte.valueOf((byte) 0);
		case TShort:
			return Short.valueOf((short) 0);
		case TFloat:
			return Float.valueOf(0f);
		case TLong:
			return Long.valueOf(0L);
		case TDouble:
			return Double.valueOf(0d);
		case TDate:
			return Long.valueOf(0L);
		default:
			return null;
		}
	}

	/**
	 * Requires a Bitmap; anything else is a FAILURE with no image. Each reference image is loaded
	 * and scored, and the highest non-NaN score is kept, so one good reference is enough. A
	 * WrongReferenceImageException stops the loop with an ERROR event. That event survives only
	 * when no score was recorded; otherwise the scored branch builds a new one.
	 */
	private static DeviceTestLogEvent matchImages(Activity act, Instrumentation ins, DeviceTestStep testStep, View view,	DeviceParameter parameter, Object val) {
		DeviceTestLogEvent event;
		if (val != null && val instanceof Bitmap) {
			AndroidElementInformationProvider provider = new AndroidElementInformationProvider(act, ins);
			DeviceTestLogImgResult imageMatchingResult = new DeviceTestLogImgResult();
			DeviceImageReferences imageReferences = parameter.imageReferences ;
			if (imageReferences != null) {
				// The container's user data is reset on each run, while per-reference user data is
				// created only if absent and so persists between runs.
				imageReferences.userData = new Hashtable<Object, Object>();
				imageMatchingResult.annotation_ids = new String[imageReferences.references.length];
				imageMatchingResult.threshold = imageReferences.threshold;
				imageMatchingResult.aspectRatioTolerance = imageReferences.aspectRatioTolerance;
				List<DeviceTestLogImgScore> scoresAsList = new ArrayList<DeviceTestLogImgScore>();
				imageMatchingResult.scoresAsList = scoresAsList;
				event = null;
				// Sentinel meaning no usable score was recorded, whether from NaN scores, an
				// exception, or no references.
				float bestScore = -Float.MAX_VALUE;
				int index = 0;
				ImgMatrix imageObject = provider.prepareImage(val);
				loop: for (DeviceImageReference imageReference : imageReferences.references) {
					if (imageReference.userData == null) {
						imageReference.userData = new Hashtable<Object, Object>();
					}
					imageMatchingResult.annotation_ids[index] = imageReference.annotationId;
					try {
						provider.loadReferenceImage(imageReference, imageMatchingResult);
						float score = provider.matchImages(imageReference, imageObject);
						if (!Float.isNaN(score) && bestScore < score) {
							bestScore = score;
						}
					} catch (IElementInformationProvider.WrongReferenceImageException e) {
						event = new DeviceTestLogEvent(testStep, TestLogStatus.ERROR, e.getMessage());
						break loop;
					}
					index++;
				}
				if (bestScore == -Float.MAX_VALUE) {
					if (event == null) {
						event = new DeviceTestLogEvent(testStep, TestLogStatus.FAILURE, "CTL_VP_NO_IMAGE");
					}
					// Matching is finished on both branches so the result is completed even when
					// no score exists.
					provider.finishImageMatching(imageMatchingResult);
				} else {
					// Only one score is logged: the best one, tied to this view and its prepared
					// image.
					DeviceTestLogImgScore imageScore = new DeviceTestLogImgScore();
					imageScore.element = view;
					imageScore.imageObject = imageObject; 
					imageScore.score = bestScore;
					scoresAsList.add(imageScore);
					imageMatchingResult.scores = scoresAsList.toArray(new DeviceTestLogImgScore[scoresAsList.size()]);
					provider.finishImageMatching(imageMatchingResult);
					// The percentage is truncated, so a best score of 0.876 is reported as 87 next
					// to the threshold; pass or fail comes from matches(), not from this text.
					event = new DeviceTestLogEvent(testStep, imageMatchingResult.matches(imageScore) ? TestLogStatus.SUCCESS
								: TestLogStatus.FAILURE, "CTL_VP_IMAGE_RESULT", Integer.toString((int) Math.floor(bestScore * 100)),
								Integer.toString(imageMatchingResult.threshold));
				}
				// Set on every path that reached the references, including the ERROR and no-image
				// outcomes.
				event.imageMatchingResults = new DeviceTestLogImgResult[] { imageMatchingResult };
			} else {
				event = new DeviceTestLogEvent(testStep, TestLogStatus.ERROR, "CTL_MISSING_IMAGE_REFERENCE");
			}
		} else {
			event = new DeviceTestLogEvent(testStep, TestLogStatus.FAILURE, "CTL_VP_NO_IMAGE");
		}
		return event;
	}

}
