package com.sellevio.utils.utils;

import android.text.TextUtils;

import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.plugin.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Condition expressions of the app config: alternatives split by "||", each a list of clauses
 * "var op value" joined by "&&", op one of == != >= <= > <. Variables: level (the game level),
 * adtype, tag, name. An empty expression is true.
 */
public class ConditionUtils {
	private static final String[] OPS = {"==", "!=", ">=", "<=", ">", "<"};

	public static boolean app(String expression, String adtype, String tag, String name) {
		if (TextUtils.isEmpty(expression) || expression.trim().isEmpty()) {
			return true;
		}
		for (String alternative : expression.split("\\|\\|")) {
			boolean all = true;
			for (String clause : alternative.split("&&")) {
				if (!clause(clause.trim(), adtype, tag, name)) {
					all = false;
					break;
				}
			}
			if (all) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return true when an ad control rule (app config adtype_ctrl.ad_ctrl) for adtype, or for
	 *         "default", has a true condition
	 */
	public static boolean adCtrl(String adtype, String tag, String name) {
		try {
			JSONArray rules = new JSONObject(AppStart.cache.getString("last_app_cfg"))
					.getJSONObject("adtype_ctrl").getJSONArray("ad_ctrl");
			for (int i = 0; i < rules.length(); i++) {
				JSONObject rule = rules.getJSONObject(i);
				for (String type : rule.optString("adtype").split(",")) {
					if ((type.equals(adtype) || type.equals("default"))
							&& app(rule.optString("condition"), adtype, tag, name)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			// no rules
		}
		return false;
	}

	private static boolean clause(String clause, String adtype, String tag, String name) {
		for (String op : OPS) {
			int at = clause.indexOf(op);
			if (at > 0) {
				String var = clause.substring(0, at).trim();
				String value = clause.substring(at + op.length()).trim();
				String actual;
				if ("level".equals(var)) {
					actual = String.valueOf(Constant.gameLevel);
				} else if ("adtype".equals(var)) {
					actual = adtype;
				} else if ("tag".equals(var)) {
					actual = tag;
				} else if ("name".equals(var)) {
					actual = name;
				} else {
					return false;
				}
				return compare(actual == null ? "" : actual, op, value);
			}
		}
		return false;
	}

	private static boolean compare(String actual, String op, String value) {
		int c;
		try {
			c = Double.compare(Double.parseDouble(actual), Double.parseDouble(value));
		} catch (NumberFormatException e) {
			if ("==".equals(op)) {
				return actual.equals(value);
			}
			return "!=".equals(op) && !actual.equals(value);
		}
		switch (op) {
			case "==":
				return c == 0;
			case "!=":
				return c != 0;
			case ">=":
				return c >= 0;
			case "<=":
				return c <= 0;
			case ">":
				return c > 0;
			default:
				return c < 0;
		}
	}
}
