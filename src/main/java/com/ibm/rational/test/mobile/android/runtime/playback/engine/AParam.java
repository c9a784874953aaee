/*
 * Adds a color case to ParamUtils comparisons. A color parameter is an eight-digit hex string
 * compared channel by channel with an Android packed color integer; every other parameter type is
 * delegated unchanged.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.engine;

import com.ibm.rational.test.lt.core.moeb.dynamicfinding.ParamUtils;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceParameter;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceSimpleExpression;

public class AParam extends ParamUtils {

	public static boolean equals(DeviceParameter param, Object val) throws Exception {
		boolean result;
		String value = param.value;
		switch (param.type) {
		case TColor:
			String errMsg = "Bad encoding color value: "+value+" (should be RRVVBBAA in Hexa!";
			// Digits are read as red, green, blue, alpha pairs, so "FF000080" gives red 255, green
			// 0, blue 0 and alpha 128.
			if (value.length() != 8) {
				throw new Exception(errMsg);
			}
			long color = Long.parseLong("0"+value,16);
			int blueValue = (int) ((0xff00L & color) >> 8);
			int redValue = (int) ((0xff000000L & color) >> 24);
			int greenValue = (int) ((0xff0000L & color) >> 16);
			int alphaValue = (int) (0xffL & color);
			// The actual value must be an Integer in Android ARGB layout. The Color helpers pull
			// out its channels, so the RGBA string and the ARGB int are compared by channel, not
			// by raw value.
			if (val instanceof Integer) {
				int blue = android.graphics.Color.blue((Integer)val);
				int red = android.graphics.Color.red((Integer)val);
				int green = android.graphics.Color.green((Integer)val);
				int alpha = android.graphics.Color.alpha((Integer)val);
				result = (red == redValue) && (green == greenValue) && (blue == blueValue) && (alpha == alphaValue);
			} else {
				throw new Exception("Unable to compare Color with "+getClassName(val));
			}
			break;
		default:
			result = ParamUtils.equals(param, val);
		}
		return result;
	}
	
	public static boolean applySimpleOperator(DeviceParameter p, Object val, DeviceSimpleExpression.TypeSimpleOperator operator)  throws Error, java.lang.Exception {
		// For colors only equality is handled here, and a null operator counts as equality. Other
		// operators, and all non-color types, go to ParamUtils.
		if (p.type == DeviceParameter.TypeParam.TColor) {
			if (operator == null) {
				operator = DeviceSimpleExpression.TypeSimpleOperator.TEquals;
			}
			switch(operator) {
			case TEquals:
				return equals(p, val);
			default:
				break;
			}
		}
		return ParamUtils.applySimpleOperator(p, val, operator);
	}
}
