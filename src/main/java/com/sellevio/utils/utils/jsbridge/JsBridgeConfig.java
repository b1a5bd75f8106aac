/*
 * Holds the bridge's protocol name and a map from simple class name to module class. The setters
 * return this so calls can be chained. clear resets both, and after that JSBridge serves no
 * message.
 */
package com.sellevio.utils.utils.jsbridge;

import java.util.HashMap;

/**
 * The bridge's protocol and its modules, registered by simple class name.
 */
public class JsBridgeConfig {
	private String protocol;
	private final HashMap<String, Class<?>> modules = new HashMap<String, Class<?>>();

	public void clear() {
		protocol = null;
		modules.clear();
	}

	public JsBridgeConfig setProtocol(String protocol) {
		this.protocol = protocol;
		return this;
	}

	public JsBridgeConfig registerModule(Class<?> module) {
		// Keys are simple names, so a second class with the same simple name replaces the first.
		modules.put(module.getSimpleName(), module);
		return this;
	}

	String getProtocol() {
		return protocol;
	}

	Class<?> getModule(String name) {
		return modules.get(name);
	}
}
