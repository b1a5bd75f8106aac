package com.sellevio.utils.plugin;

public interface ISEUListener {
	/**
	 * @param requestLocationInEeaOrUnknown 0 outside the EEA, 1 in the EEA or unknown
	 */
	void iseu(int requestLocationInEeaOrUnknown);
}
