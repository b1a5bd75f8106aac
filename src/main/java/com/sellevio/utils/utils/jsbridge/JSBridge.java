package com.sellevio.utils.utils.jsbridge;

import android.app.Activity;
import android.webkit.WebView;

import com.sellevio.utils.utils.DLog;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * A page calls prompt("protocol://Module/method?{json args}"); callJsPrompt runs the registered
 * module's public static method(Activity, WebView, modelView, JSONObject) and returns its answer.
 */
public class JSBridge {
	private static final JsBridgeConfig CONFIG = new JsBridgeConfig();

	public static JsBridgeConfig getConfig() {
		return CONFIG;
	}

	/**
	 * @return the method's answer as a String ("" for null), or null when the message is not a
	 *         call the bridge can serve
	 */
	public static String callJsPrompt(Activity activity, WebView webView, Object modelView, String message) {
		try {
			String protocol = CONFIG.getProtocol();
			if (protocol == null || message == null || !message.startsWith(protocol + "://")) {
				DLog.d("JSBridge not a bridge call: " + message);
				return null;
			}
			String call = message.substring(protocol.length() + 3);
			int q = call.indexOf('?');
			String query = q < 0 ? "" : call.substring(q + 1);
			String[] path = (q < 0 ? call : call.substring(0, q)).split("/");
			Class<?> module = CONFIG.getModule(path[0]);
			String name = path.length > 1 ? path[1] : "";
			JSONObject args = new JSONObject(query.isEmpty() ? "{}" : query);
			if (module != null) {
				for (Method m : module.getMethods()) {
					if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers())
							&& m.getParameterTypes().length == 4) {
						Object result = m.invoke(null, activity, webView, modelView, args);
						return result == null ? "" : String.valueOf(result);
					}
				}
			}
			DLog.e("JSBridge no method for " + message);
		} catch (Exception e) {
			DLog.e("JSBridge call failed: " + message, e);
		}
		return null;
	}

	public static void injectJs(WebView webView) {
		String p = CONFIG.getProtocol();
		if (p != null) {
			webView.loadUrl("javascript:window." + p + "={call:function(m,f,a){return prompt('" + p
					+ "://'+m+'/'+f+'?'+JSON.stringify(a||{}))}}");
		}
	}
}
