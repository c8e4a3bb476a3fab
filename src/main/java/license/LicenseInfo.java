/*
 * Immutable result of a licence check; features, end time and subject are carried as given, and
 * endMs is boxed so that it can be null.
 */
package license;

import java.util.List;

/**
 * The outcome of a licence token check; only a token whose signature verified is valid.
 */
public final class LicenseInfo {
	/**
	 * Tokens that are null, blank, or split into anything other than three dot-separated parts
	 * come back with this set to false.
	 */
	public final boolean valid;
	public final boolean expired;
	public final String licenseStatus;
	public final String licenseType;
	public final String selectedEdition;
	public final List<String> features;
	public final Long endMs;
	public final String sub;

	public LicenseInfo(boolean valid, boolean expired, String licenseStatus, String licenseType,
			String selectedEdition, List<String> features, Long endMs, String sub) {
		this.valid = valid;
		this.expired = expired;
		this.licenseStatus = licenseStatus;
		this.licenseType = licenseType;
		this.selectedEdition = selectedEdition;
		this.features = features;
		this.endMs = endMs;
		this.sub = sub;
	}
}
