// Stand-in for the Facebook Audience Network ad type (not the real library).
package com.facebook.ads;

public interface Ad {
}
