// Stand-in for the Adjust SDK (not the real library).
package com.adjust.sdk;

public enum LogLevel {
	VERBOSE
}
