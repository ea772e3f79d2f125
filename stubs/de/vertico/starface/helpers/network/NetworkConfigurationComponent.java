// Stand-in for the STARFACE PBX's class of the same name: reads this machine's name.
package de.vertico.starface.helpers.network;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkConfigurationComponent {
    public static String readLocalHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "localhost";
        }
    }
}
