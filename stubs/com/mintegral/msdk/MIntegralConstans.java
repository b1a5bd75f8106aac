// Stand-in for Mintegral's settings (not the real library).
package com.mintegral.msdk;

public class MIntegralConstans {
	public static boolean IS_DOWANLOAD_FINSH_PLAY;
}
