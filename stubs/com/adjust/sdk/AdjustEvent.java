// Stand-in for the Adjust SDK (not the real library).
package com.adjust.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdjustEvent {
	public final String token;
	public final Map<String, String> callbackParameters = new HashMap<String, String>();
	public String orderId;
	public double revenue;
	public String currency;

	public AdjustEvent(String token) {
		this.token = token;
	}

	/**
	 * Only non-empty here; Adjust also requires six characters.
	 */
	public boolean isValid() {
		return token != null && !token.isEmpty();
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void addCallbackParameter(String key, String value) {
		callbackParameters.put(key, value);
	}

	public void setRevenue(double revenue, String currency) {
		this.revenue = revenue;
		this.currency = currency;
	}
}
