// Stand-in for InMobi's request status (not the real library).
package com.inmobi.ads;

public class InMobiAdRequestStatus {
	private final String message;

	InMobiAdRequestStatus(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
