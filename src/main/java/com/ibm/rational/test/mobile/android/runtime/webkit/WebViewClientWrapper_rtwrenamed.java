/*
 * Wraps an app's existing WebViewClient so that every callback still reaches it, while injecting a
 * shared JavaScript payload into each page the WebView loads. The static reflection helpers read
 * and replace the client installed inside a WebView, picking private fields or methods by SDK
 * level, so a wrapper can be put in front of the original client. onPageStarted records the target
 * URL and clears the per-page injection flag. The injection then runs there, or in a later
 * onLoadResource once the view's URL matches that target. The script is loaded once per process
 * into a static field, from the workbench server, app assets or classpath resources, and every
 * wrapper reuses it.
 */
package com.ibm.rational.test.mobile.android.runtime.webkit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ibm.rational.test.lt.core.moeb.services.transfer.utils.UriUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public abstract class WebViewClientWrapper_rtwrenamed extends WebViewClient {
    /**
     * Boolean.getBoolean reads a system property, so tracing is on only when that property is set
     * to "true", ignoring case.
     */
    private final static boolean debug = Boolean.getBoolean("RMOT_INSTR_ENGINES_DEBUG_WVCW");
    
    // the wrapped client's methods are called when not overridden in this object:
    protected WebViewClient wrappedClient;
    
    /**
     * This flag is kept per instance. onPageStarted and setWrappedClient clear it, and
     * loadAndInject sets it only after a non-null payload was injected, so a failed load is
     * retried on the next matching onLoadResource.
     */
    protected boolean javaScriptResourceContentInjectionDone; // make sure we do not reload again and again
    
    /**
     * This field is static, so one payload is shared by every wrapper instance and subclass. It
     * stays null until the first successful load and is never reset, so later calls to
     * loadJavaScriptResource reuse it.
     */
    protected static String injectedJavaScriptResourceContent; // make sure we do not reload again and again
    
    /**
     * Chooses the remote-then-assets loading path. It is switched back to false for this instance
     * when the assets fallback fails, so later loads go straight to the classpath resources.
     */
    private boolean isNewDesign = false; // This field marks the type of design Webgui is following
    
    /**
     * The URL from the latest onPageStarted. onLoadResource compares the view's current URL with
     * it to know the new page has taken over.
     */
    private String destination; // Saving the target URL
    
    /**
     * Returns null when the lookup fails or only a placeholder client is installed. Every
     * reflection failure is printed and swallowed rather than thrown.
     */
    public static WebViewClient getInstalledWebViewClient(WebView webView) {
    	WebViewClient res = null;
    	try {
    		// SDK 16 to 25 keep the client behind the private mProvider object. Below 16 and from
    		// 26 on, the else branch calls getWebViewClient on WebView itself.
    		if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 26) { // JB: SDK 16, code name: Jelly Bean 4.1
    			Field fprovider = WebView.class.getDeclaredField("mProvider");
    			fprovider.setAccessible(true);
    			Object provider = fprovider.get(webView);
    			if (provider != null) {
					// Below 19 the provider exposes a getWebViewClient method. From 19 the client
					// is read from the provider's mContentsClientAdapter.mWebViewClient field.
					if (Build.VERSION.SDK_INT < 19) { // KITKAT
						Method getWebViewClientM = provider.getClass().getMethod("getWebViewClient");
						res = (WebViewClient) getWebViewClientM.invoke(provider);
					}
					else {
						Field fcontentsClientAdapter = provider.getClass().getDeclaredField("mContentsClientAdapter");
						fcontentsClientAdapter.setAccessible(true);
						Object contentsClientAdapter = fcontentsClientAdapter.get(provider);
						if (contentsClientAdapter != null) {
							Field fwebViewClient = contentsClientAdapter.getClass().getDeclaredField("mWebViewClient");
							fwebViewClient.setAccessible(true);
							res = (WebViewClient) fwebViewClient.get(contentsClientAdapter);
							// A NullWebViewClient placeholder is reported as null, so callers can
							// tell "no client installed" apart from a real client.
							if (res != null && res.getClass().getName().endsWith("WebViewContentsClientAdapter$NullWebViewClient")) {
								res = null;
							}
						}
					}
    			}
    		}
    		else {
    			Method getWebViewClientM = WebView.class.getDeclaredMethod("getWebViewClient");
    			res = (WebViewClient) getWebViewClientM.invoke(webView);
    		}
    	}
    	catch (NoSuchMethodException nsme) {
			nsme.printStackTrace();
		}
    	catch (SecurityException se) {
			se.printStackTrace();
		}
    	catch (IllegalAccessException iae) {
			iae.printStackTrace();
		}
    	catch (IllegalArgumentException iae) {
			iae.printStackTrace();
		}
    	catch (InvocationTargetException ite) {
			ite.printStackTrace();
		}
    	catch (NoSuchFieldException nsfe) {
			nsfe.printStackTrace();
		}
    	return res;
    }
    
    /**
     * Returns true only when the client was actually stored. Every null intermediate object or
     * reflection failure prints a trace and returns false.
     */
    public static boolean setWebViewClient(WebView webView, WebViewClient client) {
    	try {
    		// Below 16 the client is set through the private mCallbackProxy. From 16 it goes
    		// through mProvider. Unlike the getter, no separate path is taken from 26 on: every
    		// level from 19 writes the adapter's field directly.
    		if (Build.VERSION.SDK_INT < 16) {
    			Field f = WebView.class.getDeclaredField("mCallbackProxy");
    			f.setAccessible(true);
    			Object callbackProxy = f.get(webView);
    			if (callbackProxy != null) {
    				Method setWebViewClientM = callbackProxy.getClass().getMethod("setWebViewClient", WebViewClient.class);
    				setWebViewClientM.setAccessible(true);
    				setWebViewClientM.invoke(callbackProxy, client);
    				return true;
    			} else {
    				new Error("callbackProxy is null").printStackTrace();
    			}
    		}
    		else {
    			Field fprovider = WebView.class.getDeclaredField("mProvider");
    			fprovider.setAccessible(true);
    			Object provider = fprovider.get(webView);
    			if (provider != null) {
    				if (Build.VERSION.SDK_INT < 19) { // KITKAT
	    				Method setWebViewClientM = provider.getClass().getMethod("setWebViewClient", WebViewClient.class);
	    				setWebViewClientM.invoke(provider, client);
	    				return true;
    				} 
    				else {
						Field fcontentsClientAdapter = provider.getClass().getDeclaredField("mContentsClientAdapter");
						fcontentsClientAdapter.setAccessible(true);
						Object contentsClientAdapter = fcontentsClientAdapter.get(provider);
						if (contentsClientAdapter != null) {
	    					Field fwebViewClient = contentsClientAdapter.getClass().getDeclaredField("mWebViewClient");
	    					fwebViewClient.setAccessible(true);
	    					fwebViewClient.set(contentsClientAdapter, client);
	    					return true;
						} else {
		    				new Error("contentsClientAdapter is null").printStackTrace();
		    			}
    				}
    			} else {
    				new Error("provider is null").printStackTrace();
    			}
    		}
    	}
    	catch (NoSuchMethodException nsme) {
			nsme.printStackTrace();
		}
    	catch (SecurityException se) {
			se.printStackTrace();
		}
    	catch (IllegalAccessException iae) {
			iae.printStackTrace();
		}
    	catch (IllegalArgumentException iae) {
			iae.printStackTrace();
		}
    	catch (InvocationTargetException ite) {
			ite.printStackTrace();
		}
    	catch (NoSuchFieldException nsfe) {
			nsfe.printStackTrace();
		}
    	return false;
    }
    
    public abstract String getWorkbenchUrl();
    
    public void setWrappedClient(WebViewClient client) {
    	if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper.setWrappedClient(" + client + ")");
		// Clears the injection flag only when the client really changes. Passing the same client
		// again keeps the current page's injected state.
		if (wrappedClient != client) {
			wrappedClient = client;
	    	javaScriptResourceContentInjectionDone = false;
		}
	}
    
    @Override
    public void onLoadResource(WebView view, String url) {
    	// The wrapped client sees the resource load before any injection happens.
    	if (wrappedClient != null) wrappedClient.onLoadResource(view, url);
    	
    	if (!javaScriptResourceContentInjectionDone && view.getUrl() != null && view.getUrl().equals(destination)) {
			if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper.onLoadResource(" + javaScriptResourceContentInjectionDone + ", " + url.substring(0, (url.length() > 80 ? 80 : url.length())) + ", " + destination.substring(0, (destination.length() > 80 ? 80 : destination.length())) +  ")");
    		loadAndInject(view);
    	}
    }
    
    public boolean isJavaScriptResourceContentInjectionDone() {
		if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper.isJavaScriptResourceContentInjectionDone() --> " + javaScriptResourceContentInjectionDone);
    	return javaScriptResourceContentInjectionDone;
    }
    
    @Override
	public void onPageFinished(WebView view, String url) {
    	if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper.onPageFinished(" + url.substring(0, (url.length() > 80 ? 80 : url.length())) + ")");
		// With no wrapped client nothing else happens here, and no injection is triggered on page
		// finish.
		if (wrappedClient != null) wrappedClient.onPageFinished(view, url);
	}
    
    /**
     * Loading comes first so the static payload exists before injection. If it is still null, the
     * flag stays false and a later callback tries again.
     */
    public void loadAndInject(WebView view) {
		if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper.loadAndInject()");
		loadJavaScriptResource(view);
		if (injectedJavaScriptResourceContent != null) {
			if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper.loadAndInject() set javaScriptResourceContentInjectionDone to true");
			injectJavaScriptResourceContent(view);
	    	javaScriptResourceContentInjectionDone = true;
		}
    }
    
    public void setIsNewDesign(boolean isNewDesign) {
    	this.isNewDesign = isNewDesign;
    }
    
    public boolean isNewDesign() {
    	return this.isNewDesign;
    }
    
    protected abstract String getJavascriptSourceKind();
    protected abstract ArrayList<String> getJavaScriptResourcesToInject();
    
    protected void loadJavaScriptResource(WebView view) {
		if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper.loadJavaScriptResource()");
		// Runs only while the shared payload is still null, so whichever instance loads it first
		// decides the content for all wrappers.
		if (WebViewClientWrapper_rtwrenamed.injectedJavaScriptResourceContent == null) {
			if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper following new design: " + this.isNewDesign);
			// Order of sources: the workbench server first, then the "<kind>.js" asset. If both
			// fail, the method falls through to the classpath list below.
			if (isNewDesign) {
				// get remote js files, if failed then get from local assets, if still failed then get from local js files
				WebViewClientWrapper_rtwrenamed.injectedJavaScriptResourceContent = loadRemoteJavascriptsSource(view.getContext(), getWorkbenchUrl(), getJavascriptSourceKind());
				if (WebViewClientWrapper_rtwrenamed.injectedJavaScriptResourceContent != null) {
					if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper got remote javascripts source");
					return;
				}
				else {
					if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper failed to get remote javascripts source, reading from local assets...");
					try {
						String assetsFileName = getJavascriptSourceKind() + ".js";
						// Uses the overridable getAssetManager, so subclasses can supply assets
						// from another source.
						AssetManager assetManager = getAssetManager(view);
						InputStream inputStream = assetManager.open(assetsFileName);
						WebViewClientWrapper_rtwrenamed.injectedJavaScriptResourceContent = readFromInputStream(assetsFileName, inputStream);
						if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper got local assets javascripts source");
						// Returns even if the read produced null, leaving the payload null until
						// the next call.
						return;
					} catch (IOException e) {
						System.err.println("RMoTWVCW: WebViewClientWrapper failed to get local assets javascripts source, using old design javascripts...");
						e.printStackTrace();
						// Turning the flag off makes this and later loads on this instance use
						// only the classpath resources.
						this.isNewDesign = false;
					}
				}
			}
			// Resources are concatenated in list order into a single script, each appended to
			// whatever was read before.
			for (String res : getJavaScriptResourcesToInject()) {
				InputStream is = getClass().getResourceAsStream(res); // let the user specialize
				// If the runtime class (possibly a subclass in another package) cannot find the
				// resource, it is looked up relative to this base class.
				if (is == null) is = WebViewClientWrapper_rtwrenamed.class.getResourceAsStream(res);
				
				String previous = WebViewClientWrapper_rtwrenamed.injectedJavaScriptResourceContent;
				WebViewClientWrapper_rtwrenamed.injectedJavaScriptResourceContent = (previous != null ? previous : "") + readFromInputStream(res, is);
			}
		}
    }
    
    /**
     * Overridable hook. By default it uses the assets of the WebView's context.
     */
    protected AssetManager getAssetManager(WebView view) {
    	return view.getContext().getAssets();
    }
    
    private String loadRemoteJavascriptsSource(Context context, String workbenchUrl, String javascriptSourceKind) {
    	try {
    		// Builds the service request from the workbench URL plus the URL-encoded source kind,
    		// so a kind containing reserved characters stays one query value.
    		final URL url = new URL(workbenchUrl + "/moeb/service/com.ibm.rational.test.lt.core.moeb.services.webgui.IWebGuiService/" +
    					"?action=getJavascriptsSource" + "&source_kind=" + UriUtil.encode(javascriptSourceKind));
        	final HttpURLConnection connection = (HttpURLConnection)url.openConnection();
    		// A one-element array lets the anonymous runnable on the network thread hand its
    		// result back to this method.
    		final String[] result = new String[1]; // filled in by the network thread
    		Runnable r = new Runnable() {
    			@Override
    			public synchronized void run() {
    				try {
    					connection.setUseCaches(false);
    					connection.setConnectTimeout(10000);
    					connection.setReadTimeout(10000);
    					connection.connect();
    					// Only an HTTP 200 body is used. Any other status or I/O error leaves
    					// result[0] null, which callers treat as "remote source unavailable".
    					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
   							if (debug) System.out.println("RMoTWVCW: reading from " + url.toExternalForm() + ", received code " + connection.getResponseCode());
	    					result[0] = readFromInputStream(javascriptSourceKind + ".js", connection.getInputStream());
    					}
    					else System.err.println("RMoTWVCW: when requesting " + url.toExternalForm() + ", received code " + connection.getResponseCode());
    				} catch (IOException e) {
    					e.printStackTrace();
    				} finally {
    					connection.disconnect();
    					// Runs in finally, so the waiting caller is woken on success, on error
    					// status and on exception alike.
    					this.notifyAll();
            		}
    			}
    		};
    		// the request runs on its own thread; wait for it at most 10 seconds
    		synchronized (r) {
    			// The thread is started while holding r's lock, so it blocks on run's
    			// synchronization until wait releases the lock.
    			new Thread(r).start();
    			try {
    				// Caps the whole exchange at 10 seconds, even though the connect and read
    				// timeouts could add up to 20. If the wait ends first, result[0] is read as it
    				// stands and a later response is not used.
    				r.wait(10000); // in ms: 10 sec max
    			} catch (InterruptedException ie) {
    				ie.printStackTrace();
    			}
    		}
    		// The prefix is added only to remotely fetched source, never to the asset or classpath
    		// payloads.
    		if (result[0] != null) result[0] = "var RMOT_ONMOUSEDOWN_PREFERRED=true;" + result[0];
    		return result[0];
		} catch (MalformedURLException mue) {
			mue.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
    	return null;
    }
    
	/**
	 * Reads the whole stream in 16 KB chunks and decodes it as UTF-8. It always closes the stream,
	 * and returns null for a null stream (logging "Cannot load" with the resource name) or on a
	 * read error.
	 */
	private String readFromInputStream(String res, InputStream is) {
		try {
			if (is != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[16384];
				int read;
				// A read of zero or -1 ends the loop. Each chunk is copied with its actual length,
				// so a short final read adds no stale bytes from the buffer.
				while ((read = is.read(buf)) > 0) {
					baos.write(buf, 0, read);
				}
				return new String(baos.toByteArray(), "UTF-8");
			}
			else
				new Error("Cannot load " + res).printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			if (is != null)
				try { is.close(); } catch (IOException ioe) { }
		}
		return null;
	}
    
    public void inject(WebView view, String s) {
    	if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper.inject() " + s.length());
    	// From SDK 19 the script is run with evaluateJavascript and no result callback. Older
    	// levels run it by loading a "javascript:" URL.
    	if (Build.VERSION.SDK_INT >= 19) view.evaluateJavascript("javascript:" + s, null);
    	else view.loadUrl("javascript:" + s);
    }
    
    protected void injectJavaScriptResourceContent(WebView view) {
    	if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper.injectJavaScriptResourceContent()");
    	
    	// The payload is wrapped in a guard, so its body runs only when the page has no global
    	// RMoTInjected defined yet.
    	inject(view, "if (typeof(RMoTInjected)=='undefined') { " + WebViewClientWrapper_rtwrenamed.injectedJavaScriptResourceContent + " }");
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    	if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper.onPageStarted(" + url.substring(0, (url.length() > 80 ? 80 : url.length())) + ") set javaScriptResourceContentInjectionDone to false");
    	// Each new page starts uninjected, and the URL being loaded becomes the destination that
    	// onLoadResource waits for.
    	javaScriptResourceContentInjectionDone = false;
    	destination = url;
    	
    	String viewCurrUrl = view.getUrl();
    	if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper.onPageStarted(), viewUrl=" + viewCurrUrl + ", destination=" + destination);
    	// Injects right away when the view has no URL yet, shows about:blank, or already reports
    	// the new URL. Otherwise the old page is still current, and injection is left to
    	// onLoadResource.
    	if (viewCurrUrl == null || viewCurrUrl.equals("about:blank") || viewCurrUrl.equals(destination)) {
    		loadAndInject(view);
    	}
    	
    	// Delegation happens after any injection, so the wrapped client's onPageStarted runs with
    	// the script already sent.
    	if (wrappedClient != null) wrappedClient.onPageStarted(view, url, favicon);
    }

	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    	if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper.doUpdateVisitedHistory(), view=" + view + ", url=" + url + ", isReload=" + isReload);
		// The callbacks from here on forward to the wrapped client when one is set, and otherwise
		// fall back to WebViewClient's default behaviour.
		if (wrappedClient != null) wrappedClient.doUpdateVisitedHistory(view, url, isReload);
		else super.doUpdateVisitedHistory(view, url, isReload);
	}

	@Override
	public boolean equals(Object o) {
		// equals, hashCode and toString forward to the wrapped client, so the wrapper compares and
		// prints like the client it wraps.
		return (wrappedClient != null ? wrappedClient.equals(o) : super.equals(o));
	}

	@Override
	public int hashCode() {
		return (wrappedClient != null ? wrappedClient.hashCode() : super.hashCode());
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
    	if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper.onFormResubmission(), view=" + view + ", dontResend=" + dontResend + ", resend=" + resend);
		if (wrappedClient != null) wrappedClient.onFormResubmission(view, dontResend, resend);
		else super.onFormResubmission(view, dontResend, resend);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
    	if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper.onReceivedError(), view=" + view + ", errorCode=" + errorCode + ", description=" + description + ", failingUrl=" + failingUrl);
		if (wrappedClient != null) wrappedClient.onReceivedError(view, errorCode, description, failingUrl);
		else super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
    	if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper.onReceivedHttpAuthRequest(), view=" + view + ", handler=" + handler + ", host=" + host + ", realm=" + realm);
		if (wrappedClient != null) wrappedClient.onReceivedHttpAuthRequest(view, handler, host, realm);
		else super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

	@Override
	public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
    	if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper.onReceivedClientCertRequest(), view=" + view + ", request=" + request);
		if (wrappedClient != null) wrappedClient.onReceivedClientCertRequest(view, request);
		else super.onReceivedClientCertRequest(view, request);
	}

	@Override
	public void onReceivedLoginRequest(WebView view, String realm,
			String account, String args) {
    	if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper.onReceivedLoginRequest(), view=" + view + ", realm=" + realm + ", account=" + account + ", args=" + args);
		if (wrappedClient != null) wrappedClient.onReceivedLoginRequest(view, realm, account, args);
		else super.onReceivedLoginRequest(view, realm, account, args);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
    	if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper.onReceivedSslError(), view=" + view + ", handler=" + handler + ", error=" + error);
		if (wrappedClient != null) wrappedClient.onReceivedSslError(view, handler, error);
		else super.onReceivedSslError(view, handler, error);
	}

	@Override
	public void onScaleChanged(WebView view, float oldScale, float newScale) {
    	if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper.onScaleChanged(), view=" + view + ", oldScale=" + oldScale + ", newScale=" + newScale);
		if (wrappedClient != null) wrappedClient.onScaleChanged(view, oldScale, newScale);
		else super.onScaleChanged(view, oldScale, newScale);
	}

	@Override
	public void onTooManyRedirects(WebView view, Message cancelMsg,
			Message continueMsg) {
    	if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper.onTooManyRedirects(), view=" + view + ", cancelMsg=" + cancelMsg + ", continueMsg=" + continueMsg);
		if (wrappedClient != null) wrappedClient.onTooManyRedirects(view, cancelMsg, continueMsg);
		else super.onTooManyRedirects(view, cancelMsg, continueMsg);
	}

	@Override
	public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
    	if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper.onUnhandledKeyEvent(), view=" + view + ", event=" + event);
		if (wrappedClient != null) wrappedClient.onUnhandledKeyEvent(view, event);
		else super.onUnhandledKeyEvent(view, event);
	}

	@Override
	public void onUnhandledInputEvent(WebView view, InputEvent event) {
		if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper.onUnhandledInputEvent(), view=" + view + ", event=" + event);
    	if (wrappedClient != null) wrappedClient.onUnhandledInputEvent(view, event);
    	else super.onUnhandledInputEvent(view, event);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view,
			WebResourceRequest request) {
		if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper.shouldInterceptRequest(), view=" + view + ", request.getUrl()=" + request.getUrl());
		WebResourceResponse res;
		// Whatever response the wrapped client returns is passed on unchanged. Tracing only logs
		// its status, reason phrase and MIME type.
		if (wrappedClient != null) { 
			res = wrappedClient.shouldInterceptRequest(view, request);
			if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper.shouldInterceptRequest() returned " + (res != null ? res.getStatusCode() + " " + res.getReasonPhrase() + " " + res.getMimeType() : "null")); 
		}
		else res = super.shouldInterceptRequest(view, request);
		
		return res;
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper.shouldInterceptRequest(), view=" + view + ", url=" + url);
		// The older URL-string overload uses the same wrapped-or-default choice.
		return (wrappedClient != null ? wrappedClient.shouldInterceptRequest(view, url) : super.shouldInterceptRequest(view, url));
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper.shouldOverrideKeyEvent(), view=" + view + ", event=" + event);
		return (wrappedClient != null ? wrappedClient.shouldOverrideKeyEvent(view, event) : super.shouldOverrideKeyEvent(view, event));
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (debug) System.out.println("RMoTWVCW: WebViewClientWrapper.shouldOverrideUrlLoading(), view=" + view + ", url=" + url);
		boolean res = false;
		// Without a wrapped client, any URL other than about:blank is offered to an external
		// activity. about:blank falls through and returns false, so the WebView loads it itself.
		if (wrappedClient == null) {
			if (!url.equals("about:blank")) { // without a wrapped client, open the URL in a browser
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			    intent.addCategory(Intent.CATEGORY_BROWSABLE);
			    // Sets the browser application-id extra to this app's package name.
			    intent.putExtra("com.android.browser.application_id", view.getContext().getPackageName());
			    try {
			        view.getContext().startActivity(intent);
			        // Returns true only when an activity was started. If none handles the URL,
			        // false lets the WebView load it itself.
			        res = true;
			    } catch (ActivityNotFoundException e) {
			    	// no activity handles the URL: let the WebView load it
			    }
			    return res;
			}
		}
		else res = wrappedClient.shouldOverrideUrlLoading(view, url);
		return res;
	}

	@Override
	public String toString() {
		return (wrappedClient != null ? wrappedClient.toString() : super.toString());
	}

}
