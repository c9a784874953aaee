/*
 * Tests LogElement's full and short messages, with and without an exception, and shows which form
 * remains after a JSON round trip.
 */
package com.ibm.rational.test.lt.core.moeb.services.transfer.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.rational.test.lt.core.moeb.services.transfer.json.JSONUtils;

import org.junit.Test;

public class LogElementTest {

	@Test
	public void messageForms() throws Exception {
		LogElement plain = new LogElement(LogLevel.Trace, ComponentKind.Runtime, "hello");
		assertEquals("hello", plain.getMessage().toString());
		assertEquals("hello", plain.getShortMessage().toString());
		assertTrue(plain.toString().endsWith("<Runtime><Trace><hello>"));

		Throwable cause = new IllegalArgumentException("root cause");
		// The exception has no message of its own, so the full form names its class while the
		// short form takes the message of its cause.
		LogElement withException = new LogElement(LogLevel.Error, ComponentKind.Runtime, "failed",
				new IllegalStateException(null, cause));
		assertEquals("failed(java.lang.IllegalStateException)", withException.getMessage().toString());
		assertEquals("failed(root cause)", withException.getShortMessage().toString());

		// without the live throwable, as after transfer, the short form is the full one
		LogElement read = (LogElement) JSONUtils.fromJson(JSONUtils.toJson(withException), LogElement.class);
		assertEquals(withException.getMessage().toString(), read.getShortMessage().toString());
		assertEquals(LogLevel.Error, read.getSeverity());
	}
}
