/*
 * Carries the values that VersionInfoLoader.parseJson reads from the update server's JSON: the
 * version string, change flag, description and download link.
 */
package com.belterio.update;

public final class VersionInfo {

	private String version;
	/**
	 * Set from the isChange field: true only for exactly "Y", otherwise false.
	 */
	private boolean changed = false;
	private String description;
	private String downLink;

	public final String getVersion() {
		return version;
	}

	public final void setVersion(final String version) {
		this.version = version;
	}

	public final void setChanged(final boolean changed) {
		this.changed = changed;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(final String description) {
		this.description = description;
	}

	public final void setDownLink(final String downLink) {
		this.downLink = downLink;
	}

	public final String getDownLink() {
		return downLink;
	}

}
