/*
 * Makes sure a web view carries the runtime's page script. install either reuses a client of this
 * type that is already in the view, or wraps the view's current client in a new one and puts that
 * in the view. It then asks the client to load and inject its resources unless that has already
 * been done. The three overrides give the wrapper base its source kind, the one resource name
 * built from that kind, and the workbench URL read from ServiceUtils.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.webkit;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ibm.rational.test.mobile.android.runtime.service.ServiceUtils;
import com.ibm.rational.test.mobile.android.runtime.webkit.WebViewClientWrapper_rtwrenamed;

import java.util.ArrayList;

/**
 * The client that the web steps install in the app's web view, around the app's own client: it
 * injects the runtime's page script (rmotweb.js) in each page.
 */
public class RMoTWebViewClient extends WebViewClientWrapper_rtwrenamed {
	public static final String SOURCE_KIND = "rmotweb";

	/**
	 * Puts the runtime's client in the web view, once, and the page script in the page shown.
	 * Runs on the UI thread.
	 */
	public static RMoTWebViewClient install(WebView webView) {
		// The client that the view holds now, which becomes the wrapped client if a new wrapper is
		// needed.
		WebViewClient installed = getInstalledWebViewClient(webView);
		RMoTWebViewClient client;
		// A client of this type that is already installed is reused, so repeated installs never
		// nest one wrapper inside another.
		if (installed instanceof RMoTWebViewClient) {
			client = (RMoTWebViewClient) installed;
		} else {
			client = new RMoTWebViewClient();
			// The app's own client is kept inside the wrapper, so the calls the wrapper passes on
			// still reach it.
			client.setWrappedClient(installed);
			// When the base's setWebViewClient reports false, the view's public setter is used
			// instead, so the wrapper ends up installed on either path.
			if (!setWebViewClient(webView, client)) {
				webView.setWebViewClient(client);
			}
		}
		// Checked on both paths, so a reused client whose injection is not yet done is asked to
		// load and inject again.
		if (!client.isJavaScriptResourceContentInjectionDone()) {
			client.loadAndInject(webView);
		}
		return client;
	}

	@Override
	public String getWorkbenchUrl() {
		// Read on each call, so a URL that is set in ServiceUtils after installation is still
		// picked up.
		return ServiceUtils.getWorkbenchUrl();
	}

	@Override
	protected String getJavascriptSourceKind() {
		return SOURCE_KIND;
	}

	@Override
	protected ArrayList<String> getJavaScriptResourcesToInject() {
		ArrayList<String> resources = new ArrayList<String>();
		// Built from SOURCE_KIND, so the resource name always matches the source kind: rmotweb.js.
		resources.add(SOURCE_KIND + ".js");
		return resources;
	}
}
