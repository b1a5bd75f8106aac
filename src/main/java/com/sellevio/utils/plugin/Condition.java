/*
 * Holds one condition: its ad type, expression, weight and priority.
 */
package com.sellevio.utils.plugin;

public class Condition {
	public String adtype;
	public String expression;
	public String weight;
	public int priority;
}
