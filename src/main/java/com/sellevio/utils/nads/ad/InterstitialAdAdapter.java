package com.sellevio.utils.nads.ad;

/**
 * A full-screen interstitial.
 */
public abstract class InterstitialAdAdapter extends AdAdapter {
}
