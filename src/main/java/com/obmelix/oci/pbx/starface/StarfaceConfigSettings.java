/*
 * Immutable holder for three dialling settings (a dial prefix, a country area code and a local
 * area code), set once in the constructor and read through getters.
 */
package com.obmelix.oci.pbx.starface;

public class StarfaceConfigSettings {
	private final String dialPrefix;
	private final String countryAreaCode;
	private final String localAreaCode;
	public StarfaceConfigSettings(String dialPrefix, String countryAreaCode, String localAreaCode) {
		this.dialPrefix = dialPrefix;
		this.countryAreaCode = countryAreaCode;
		this.localAreaCode = localAreaCode;
	}
	public String getDialPrefix() {
		return dialPrefix;
	}
	public String getCountryAreaCode() {
		return countryAreaCode;
	}
	public String getLocalAreaCode() {
		return localAreaCode;
	}
}
