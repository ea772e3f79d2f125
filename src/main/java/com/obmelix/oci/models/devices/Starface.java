package com.obmelix.oci.models.devices;

/**
 * Represents the device of the model Starface.
 */
public class Starface extends PBX {
    /**
     * Constructor does not set any parameter.
     */
    public Starface() {
        super();
    }

    /**
     * Constructor sets the device id.
     *
     * @param id device Id (eg. the hardware id of the starface server, to identify one starface)
     */
    public Starface(String id) {
        // The id is assigned directly; the no-argument PBX constructor runs implicitly first.
        this.id = id;
    }

    /**
     * Constructor sets the device id and the device name.
     *
     * @param id device Id (eg. the hardware id of the starface server, to identify one starface)
     * @param name device Name (eg. The hostname of the server)
     */
    public Starface(String id, String name) {
        // Delegates so both constructors set the id the same way; the name is set afterwards.
        this(id);
        this.name = name;
    }
}
