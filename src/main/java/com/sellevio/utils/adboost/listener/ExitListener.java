/*
 * Listener for an exit prompt: the ad callbacks do nothing, so subclasses implement only onExit
 * and onNo.
 */
package com.sellevio.utils.adboost.listener;

abstract public class ExitListener extends AdListener {

	@Override
	public void onAdError(String msg) {
	}

	@Override
	public void onAdLoaded() {
	}
	
	@Override
	public void onAdClicked() {
	}

	public abstract void onExit();

	public abstract void onNo();
}
