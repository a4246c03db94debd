package com.haier;

/**
 * Stand-in for the outside update service: the newer version that the server offers.
 */
public final class UpdateInfo {
	public String version;
	public String memo;
	public String url;
}
