// Stand-in for Mintegral's network-state receiver (not the real library): the stand-in downloads
// nothing, so a connectivity change needs no work.
package com.mintegral.msdk.videocommon.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetStateOnReceive extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
