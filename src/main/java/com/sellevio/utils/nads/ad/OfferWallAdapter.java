package com.sellevio.utils.nads.ad;

/**
 * A network offer wall.
 */
public abstract class OfferWallAdapter extends AdAdapter {
}
