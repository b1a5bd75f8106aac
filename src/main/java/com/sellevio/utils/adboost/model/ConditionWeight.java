package com.sellevio.utils.adboost.model;

import com.sellevio.utils.plugin.Condition;

/**
 * A rule of adtype_ctrl.ad_weight: whether self ads show.
 */
public class ConditionWeight extends Condition {
}
