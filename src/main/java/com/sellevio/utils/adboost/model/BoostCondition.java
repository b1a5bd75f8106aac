package com.sellevio.utils.adboost.model;

import com.sellevio.utils.plugin.Condition;

/**
 * A rule of adtype_ctrl.boost_ctrl: the weight of self ads against tasks.
 */
public class BoostCondition extends Condition {
}
