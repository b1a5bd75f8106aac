/*
 * Ad event callbacks: subclasses must handle error, load and click, while show and close default
 * to doing nothing.
 */
package com.sellevio.utils.adboost.listener;

abstract public class AdListener {
	public abstract void onAdError(String msg);

	public abstract void onAdLoaded();
	
	public abstract void onAdClicked();
	
	public void onAdShow(){
	}
	
	public void onAdClosed(){
	}
}
