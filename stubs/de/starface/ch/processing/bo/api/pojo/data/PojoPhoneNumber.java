// Stand-in for the STARFACE PBX's class of the same name.
package de.starface.ch.processing.bo.api.pojo.data;

public class PojoPhoneNumber {
    private final String extension;
    private final String serviceName;

    public PojoPhoneNumber(String extension, String serviceName) {
        this.extension = extension;
        this.serviceName = serviceName;
    }

    public String getExtension() {
        return extension;
    }

    /** The class name of the service that answers this number. */
    public String getServiceName() {
        return serviceName;
    }
}
