/*
 * Walks the UI tree depth-first from the root and collects every element that is visible, not
 * ignored, and whose "xpath" identifier value equals the string given to the constructor.
 */
package com.ibm.rational.test.lt.core.moeb.dynamicfinding;

import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceId;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceUIObject;

import java.util.ArrayList;
import java.util.List;

public class PostExecutionFinder extends DynamicFinder {

	/**
	 * Path compared against each element's "xpath" value; null makes every comparison fail, so
	 * nothing is found.
	 */
	private String uniqueID;
	
	public PostExecutionFinder(IElementInformationProvider iInformationProvider, Object iRootElement, String iMoebElementProperties) {
		super(iInformationProvider, iRootElement);
		this.uniqueID = iMoebElementProperties;
	}

	private void findElementFromPath(List<Object> elemList, Object elem, String path) {
      boolean _displayed;
      Object[] children;
      int i;
      DeviceId devId = new DeviceId();
      devId.name = "xpath";

      // An ignored element is skipped together with its whole subtree, not just itself.
      if (provider.shouldIgnore(elem))
          return;
      
      _displayed = provider.isVisible(elem);
      if (_displayed && (path!=null) && path.equals((String) provider.getIdentifiedByValue(elem, devId))) {
          elemList.add(elem);
      }

      // Children are searched even when the parent is hidden, so a visible match under a hidden
      // parent is still added.
      children = provider.getChildren(elem);
      for (i = 0; i < children.length; i++)
      {
         findElementFromPath(elemList, children[i], path);
      }
  }
	
	public DynamicFinder.DynamicFindingResult findElement(DeviceUIObject uiobject) {
		DynamicFindingResult result = new DynamicFindingResult();
		result.foundElements = new ArrayList<Object>();
		// The uiobject argument is not consulted; matching relies only on the stored path.
		this.findElementFromPath(result.foundElements, root, uniqueID);
		return result;
	}
}
