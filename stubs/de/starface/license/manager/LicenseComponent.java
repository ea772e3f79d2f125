// Stand-in for the STARFACE PBX's class of the same name; it only tells the hardware id it was given.
package de.starface.license.manager;

public class LicenseComponent {
    private final String hardwareId;

    public LicenseComponent(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public String getHardwareId() {
        return hardwareId;
    }
}
