// Stand-in for the Adjust purchase SDK (not the real library).
package com.adjust.sdk.purchase;

public class ADJPConfig {
	public final String appToken;
	public final String environment;

	public ADJPConfig(String appToken, String environment) {
		this.appToken = appToken;
		this.environment = environment;
	}

	public void setLogLevel(ADJPLogLevel logLevel) {
	}
}
