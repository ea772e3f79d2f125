// Stand-in for the STARFACE PBX's class of the same name: the PBX's phone settings.
package de.starface.core.asterisk.config;

public class StarfaceSettingsCache {
    private final char amt;
    private final String countryAreaCode;
    private final String localAreaCode;

    public StarfaceSettingsCache(char amt, String countryAreaCode, String localAreaCode) {
        this.amt = amt;
        this.countryAreaCode = countryAreaCode;
        this.localAreaCode = localAreaCode;
    }

    /** The outside-line prefix. */
    public char getAMT() {
        return amt;
    }

    public String getCountryAreaCode() {
        return countryAreaCode;
    }

    public String getLocalAreaCode() {
        return localAreaCode;
    }
}
