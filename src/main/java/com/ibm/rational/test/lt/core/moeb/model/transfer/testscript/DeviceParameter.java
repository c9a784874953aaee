/*
 * Typed parameter that travels as text, with identity preserved across JSON references.
 */
package com.ibm.rational.test.lt.core.moeb.model.transfer.testscript;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;
import com.ibm.jdojo.lang.DojoObject;

/**
 * A typed parameter of an action, an identifier, a locator or an expression. The value travels as
 * a string; ParamUtils gives it its typed form. In JSON each parameter has an "@id"; a parameter
 * that stands in two places (in a step and in its substitutionParameters) is written once and
 * referred to by that id elsewhere, so that it reads back as one object.
 */
@JsonIdentityInfo(generator = ObjectIdGenerators.IntSequenceGenerator.class, property = "@id")
public class DeviceParameter extends DojoObject {
	public enum TypeParam {
		TBoolean, TChar, TByte, TShort, TInteger, TLong, TFloat, TDouble, TString, TLocalizedString,
		TDate, TColor, TEnum, TEnumSet, TImage, TUIObject, TExtendedType
	}

	public String name;

	public TypeParam type;

	/**
	 * Always text, even for numbers. ParamUtils.getParamValue parses it by type, and TChar keeps
	 * only its first character.
	 */
	public String value;

	/**
	 * Key of the variable whose value replaces value when the step runs, or null
	 */
	public String variableKey;

	/**
	 * The object a TUIObject parameter designates
	 */
	public DeviceUIObject object;

	/**
	 * The reference images of a TImage parameter
	 */
	public DeviceImageReferences imageReferences;
}
