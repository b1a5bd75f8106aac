// Stand-in for Tapjoy's connect listener (not the real library).
package com.tapjoy;

public interface TJConnectListener {
	void onConnectSuccess();

	void onConnectFailure();
}
