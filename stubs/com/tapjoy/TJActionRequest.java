// Stand-in for Tapjoy's action request (not the real library).
package com.tapjoy;

public interface TJActionRequest {
}
