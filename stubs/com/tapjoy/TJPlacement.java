// Stand-in for Tapjoy's placement (not the real library): a request fills it while connected, a
// show plays its content once.
package com.tapjoy;

public class TJPlacement {
	private final String name;
	private final TJPlacementListener listener;
	private TJPlacementVideoListener videoListener;
	private boolean contentReady;

	TJPlacement(String name, TJPlacementListener listener) {
		this.name = name;
		this.listener = listener;
	}

	public void setVideoListener(TJPlacementVideoListener videoListener) {
		this.videoListener = videoListener;
	}

	public void requestContent() {
		Tapjoy.post(() -> {
			if (!Tapjoy.isConnected()) {
				listener.onRequestFailure(this, new TJError(204, "not connected, no content for " + name));
				return;
			}
			contentReady = !Tapjoy.failLoads;
			listener.onRequestSuccess(this);
			if (contentReady) {
				listener.onContentReady(this);
			}
		});
	}

	public boolean isContentAvailable() {
		return contentReady;
	}

	public boolean isContentReady() {
		return contentReady;
	}

	/** Plays the content, to its end unless Tapjoy.closeEarly, and dismisses it; content must be requested again. */
	public void showContent() {
		if (!contentReady) {
			return;
		}
		contentReady = false;
		Tapjoy.post(() -> {
			listener.onContentShow(this);
			if (videoListener != null) {
				videoListener.onVideoStart(this);
				if (!Tapjoy.closeEarly) {
					videoListener.onVideoComplete(this);
				}
			}
			listener.onContentDismiss(this);
		});
	}
}
