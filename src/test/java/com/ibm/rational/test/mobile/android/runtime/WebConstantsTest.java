/*
 * Tests WebConstants' lookup of an action id by name and of an attribute id by object type, where
 * the attribute lookup falls back to the object's parents.
 */
package com.ibm.rational.test.mobile.android.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.rational.test.lt.core.moeb.grammar.UIObject;

import org.junit.Test;

public class WebConstantsTest {

	/**
	 * Builds a UIObject with only a UID and a parent, which is enough for the type lookups below.
	 */
	static UIObject object(final String uid, final UIObject parent) {
		return new UIObject() {
			public String getUID() {
				return uid;
			}

			public UIObject getParent() {
				return parent;
			}
		};
	}

	@Test
	public void actionsAreLookedUpByTheirId() {
		assertEquals(WebConstants.Action.E_felement_oninput_action_id, WebConstants.getActions("oninput"));
		assertEquals(WebConstants.Action.E_inputkeys_action_id, WebConstants.getActions("inputKeys"));
		assertNull(WebConstants.getActions("onload"));
	}

	@Test
	public void idsAreLookedUpOnTheObjectThenItsParents() {
		UIObject slider = object("html.jqmslider", null);
		// A span has no label id of its own, so the id comes from its slider parent; with no
		// parent the lookup gives null.
		assertEquals(WebConstants.AttributeUsedAsId.E_jqmslider_label_attribute_id,
				WebConstants.getIds(object("html.span", slider), "label"));
		assertEquals(WebConstants.AttributeUsedAsId.E_input_value_attribute_id,
				WebConstants.getIds(object("html.input", slider), "value"));
		assertNull(WebConstants.getIds(object("html.span", null), "label"));
	}
}
