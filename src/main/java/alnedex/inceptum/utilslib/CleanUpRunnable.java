/*
 * Deferred step of hiding: calls PopUpAds.cleanUp after HideAdRunnable's slide-down delay.
 */
package alnedex.inceptum.utilslib;

class CleanUpRunnable implements Runnable {

	final HideAdRunnable parent;

	CleanUpRunnable(HideAdRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.ads.cleanUp();
	}
}
