/*
 * Encodes query values as UTF-8 and turns null into an empty value.
 */
package com.ibm.rational.test.lt.core.moeb.services.transfer.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UriUtil {

	/**
	 * The value encoded for a URL query, null as an empty value
	 */
	public static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is an encoding every Java platform supports, so this branch is not expected to
			// run.
			throw new IllegalStateException(e);
		}
	}
}
