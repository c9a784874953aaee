/*
 * Locates a recorded UI element approximately by narrowing the candidates in stages. The stages
 * keep elements of a compatible type, then those whose identifier property holds a meaningful
 * value, then those near the recorded position, then those whose property matches the recorded
 * value under the identifier's operator. The recorded position is read from the "Geometry" object
 * of the JSON given to the constructor and kept in geo. findElement returns the narrowest stage
 * that is still non-empty, so a partial match still yields candidates.
 */
package com.ibm.rational.test.lt.core.moeb.dynamicfinding;

import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceId;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter.TypeParam;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceUIObject;
import com.ibm.team.json.JSONObject;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

public class RoughFinder extends DynamicFinder {

	class Geometry {
		public int x;
		public int y;
		public int width;
		public int height;
	};
	
	class properties {
		public String propName;
		public Object propValue;
	};
	
	Geometry geo = new Geometry();
	ArrayList<properties> propList = new ArrayList<properties>();

	@SuppressWarnings({ "unchecked", "resource" })
	public RoughFinder(IElementInformationProvider iInformationProvider, Object iRootElement, String iMoebElementProperties) {
		super(iInformationProvider, iRootElement);
		StringReader stringReader = new StringReader(iMoebElementProperties);
		try {
			// JSON integers come back as Long and are narrowed with intValue; a missing key gives
			// null, so intValue throws, and the IOException handler does not catch that.
			JSONObject jsonGeo = (JSONObject) JSONObject.parse(stringReader).get("Geometry");

			geo.x = ( (Long) jsonGeo.get("x")).intValue();
			geo.y = ( (Long) jsonGeo.get("y")).intValue();
			geo.width = ( (Long) jsonGeo.get("width")).intValue();
			geo.height = ( (Long) jsonGeo.get("height")).intValue();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Decides whether a property value counts as present for its declared type; a value that
	 * passes is not necessarily the recorded one.
	 */
	public static boolean isValidValue(TypeParam type, Object val) {
		boolean b = true;
		switch (type) {
		case TBoolean:	b = val instanceof Boolean; break;
		// Zero counts as empty for integers, so an element with integer property 0 is dropped at
		// this stage.
		case TInteger: b = (val instanceof Integer ? ((Integer)val != 0) : false);  break;
		case TFloat:	b = ((val instanceof Float) || (val instanceof Double)); break;
		case TImage:
		case TExtendedType:
		case TUIObject: b = (val != null); break;
		case TColor:
		case TString:
		case TLocalizedString: {
				if (val instanceof String) {
					String st = (String) val;
					b = ((st != null) && (!"".equals(st)));
				}
				else if (val instanceof CharSequence) {
					String st = ((CharSequence) val).toString();
					b = ((st != null) && (!"".equals(st)));
				}
				else {
					b = false;
				}
			}
			break;
		// Dates must be Long timestamps not below zero; any other boxed type is rejected.
		case TDate: if (val instanceof Long) {
		        Long ll = (Long) val;
		        b = (ll >= 0);
			} else {
				b = false;
			}
			break;
		case TEnum: 
			if (val instanceof Integer) {
				b = ((Integer)val).intValue() >= 0 ? true : false;
			} else if (val instanceof Short) {
				b = ((Short)val).shortValue() >= 0 ? true : false;
			} else {
				b = false;
			}
			break;
		// Any Integer, Long or Short is accepted for an enum set, including 0 and negative values.
		case TEnumSet:
			{
				if (val instanceof Integer) {
					b = true;
				} else if (val instanceof Long) {
					b = true;
				} else if (val instanceof Short) {
					b = true;
				} else {
					b = false;
				}
			}
			break;
		// Any type not listed above is treated as invalid.
		default:
			b = false;
			break;
		}
		return b;
	}
	
	private ArrayList<Object> findElementFromDistance(ArrayList<Object> elems, int x, int y) {
		int i;
		ArrayList<Object> res = new ArrayList<Object>();
		for (i = 0; i < elems.size(); ++i) {
			Object obj = elems.get(i);
			int x0 = provider.getX(obj);
			int y0 = provider.getY(obj);
			// fixed tolerance around the element position, not its real size
			int h0 = 300;
			int w0 = 500;
			if (x > x0 - w0 && x < x0 + w0 && y > y0- h0 && y < y0 + h0) {
				res.add(obj);
			}
		}
		return res;
	}
	
	private ArrayList<Object> findElementFromPropertyAndValue(ArrayList<Object> elems, DeviceId identifyby) {
		int i;
		ArrayList<Object> res = new ArrayList<Object>();
		// A null identifier or an image parameter yields an empty list, which makes findElement
		// fall back to an earlier stage.
		if (identifyby == null || identifyby.parameter.type == TypeParam.TImage) {
			return res;
		}
		for (i = 0; i < elems.size(); ++i) {
			Object obj = elems.get(i);
			Object val = provider.getIdentifiedByValue(obj, identifyby);
			DeviceParameter p = new DeviceParameter();
			p.name = "";
			p.type = identifyby.parameter.type;
			p.value = identifyby.parameter.value;
			// For localized strings the stored value is a key, resolved through the provider; an
			// unresolved key becomes "", so comparison still runs.
			if (p.type == TypeParam.TLocalizedString) {
			  String v = provider.getLocalizedStrings(p.value);
			  if (v==null)
				  v = "";
			  p.value = v;
			}
			boolean bb = false;
			// Any exception from the operator counts as no match for that element.
			try {
				bb = ParamUtils.applySimpleOperator(p, val, identifyby.operator);
			} catch (Exception e) {
			}
			if (bb) {
				res.add(obj);
			}
		}
		return res;
	}
	
	private ArrayList<Object> findElementFromNotNullProperty(ArrayList<Object> elems, DeviceId identifyby) {
		int i;
		ArrayList<Object> res = new ArrayList<Object>();
		if (identifyby == null || identifyby.parameter.type == TypeParam.TImage) {
			return res;
		}
		for (i = 0; i < elems.size(); ++i) {
			Object obj = elems.get(i);
			Object val = provider.getIdentifiedByValue(obj, identifyby);
			if (isValidValue(identifyby.parameter.type, val)) {
				res.add(obj);
			}
		}
		return res;
	}
	
	private ArrayList<Object> findElementFromType(Object elem, String typename) {
      boolean _displayed;
      Object[] children;
      int i;
      ArrayList<Object> res = new ArrayList<Object>();
      
      if (provider.shouldIgnore(elem))
          return res;
      
      _displayed = provider.isVisible(elem);
      
      // Type compatibility is checked with the third argument true, and a null typename matches
      // nothing while the tree is still walked.
      if (_displayed && typename != null && provider.isCompatibleWith(elem, typename, true)) {
          res.add(elem);
      }

      children = provider.getChildren(elem);
      for (i = 0; i < children.length; i++)
      {
         res.addAll(findElementFromType(children[i], typename));
      }
      
      return res;
  }

	
	public DynamicFinder.DynamicFindingResult findElement(DeviceUIObject uiobject) {
		DynamicFindingResult result = new DynamicFindingResult();
		// Each stage filters the previous one's output, so res3 ⊆ res2 ⊆ res1 ⊆ res0.
		ArrayList<Object> res0 = findElementFromType(root, uiobject.type);
		ArrayList<Object> res1 = findElementFromNotNullProperty(res0, uiobject.identifier);		
		ArrayList<Object> res2 = findElementFromDistance(res1, geo.x, geo.y);
		ArrayList<Object> res3 = findElementFromPropertyAndValue(res2, uiobject.identifier);
		// The first non-empty list from res3 back to res0 is returned; if all four are empty,
		// foundElements is not assigned here.
		if (res3.size() > 0) {
			result.foundElements = res3;
		} else {
			if (res2.size() > 0) {
				result.foundElements = res2;
			} else {
				if (res1.size() > 0) {
					result.foundElements = res1;
				} else {
					if (res0.size() > 0) {
						result.foundElements = res0;
					} 
				}
			}
		}

		return result;
	}
}
