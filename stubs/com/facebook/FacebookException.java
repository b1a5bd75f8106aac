// Stand-in for the Facebook SDK exception (not the real library).
package com.facebook;

public class FacebookException extends RuntimeException {
}
