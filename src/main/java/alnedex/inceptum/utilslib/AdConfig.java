package alnedex.inceptum.utilslib;

/**
 * What PopUpAds shows for one app: its name, ad unit and the service it restarts.
 */
public final class AdConfig {

	private final String appName;
	private final String adUnitId;
	private final String packageName;
	private final String serviceSuffix;

	public AdConfig(String appName, String adUnitId, String packageName, String serviceSuffix) {
		this.appName = appName;
		this.adUnitId = adUnitId;
		this.packageName = packageName;
		this.serviceSuffix = serviceSuffix;
	}

	public String getAppName() {
		return appName;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getServiceSuffix() {
		return serviceSuffix;
	}
}
