/*
 * A checked exception that carries only a message.
 */
package com.sellevio.utils.data.utils;

public class YiException extends Exception {
	public YiException(String message) {
		super(message);
	}
}
