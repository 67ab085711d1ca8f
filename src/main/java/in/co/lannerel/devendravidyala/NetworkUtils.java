/*
 * Checks reachability by resolving a fixed host name through DNS, returning false whenever the
 * lookup throws.
 */
package in.co.lannerel.devendravidyala;

import android.content.Context;

import java.net.InetAddress;

public class NetworkUtils {

    Context ctx;

    public NetworkUtils(Context ctx) {
        this.ctx = ctx;
    }

    public boolean isServerReachable() {

        final String serverdns = "google.com";

        try {
            InetAddress ipAddr = InetAddress.getByName(serverdns);
            return !ipAddr.equals("");
        } catch (Exception e) {
            return false;
        }
    }
}
