/*
 * One show style: close-button position and delay, title and decoration, read from the config.
 */
package com.sellevio.utils.adboost.model;

import com.sellevio.utils.plugin.Condition;

/**
 * A show style of adtype_ctrl.showstyle.
 */
public class ConditionStyle extends Condition {
	public int closepos;
	public int closedelay;
	public String title;
	public String showdecorate;
}
