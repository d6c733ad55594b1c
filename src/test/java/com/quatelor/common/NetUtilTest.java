/*
 * Checks NetUtil's loopback detection, subnet matching of a remote address against local
 * addresses, listing of this machine's IPv4 addresses, and reachability checks against loopback.
 */
package com.quatelor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

@SuppressWarnings("deprecation")
public class NetUtilTest {

    private static Inet4Address ip(String text) throws Exception {
        return (Inet4Address) InetAddress.getByName(text);
    }

    @Test
    public void recognizesLocalHost() {
        assertTrue(NetUtil.isLocalHost("localhost"));
        assertTrue(NetUtil.isLocalHost("127.0.0.1"));
        assertFalse(NetUtil.isLocalHost("10.0.0.1"));
        assertFalse(NetUtil.isLocalHost(null));
    }

    @Test
    public void findsLocalAddressInRemoteSubnet() throws Exception {
        List<Inet4Address> local = Arrays.asList(ip("10.0.0.5"), ip("192.168.1.20"));
        assertEquals(ip("192.168.1.20"), NetUtil.getMatchingLocalIPAdress(local, "192.168.1.99", "255.255.255.0"));
        assertEquals(ip("10.0.0.5"), NetUtil.getMatchingLocalIPAdress(local, "10.7.7.7", "255.0.0.0"));
        assertNull(NetUtil.getMatchingLocalIPAdress(local, "172.16.0.1", "255.255.0.0"));
        // A mask with only two parts is rejected with IllegalStateException.
        assertThrows(IllegalStateException.class,
                () -> NetUtil.getMatchingLocalIPAdress(local, "10.0.0.1", "255.255"));
    }

    @Test
    public void listsThisMachinesIPv4Addresses() throws Exception {
        // The results depend on this machine's interfaces, so only the type or loopback property
        // of each entry is checked.
        for (InetAddress address : NetUtil.determineAddresses()) {
            assertTrue(address instanceof Inet4Address || address.equals(InetAddress.getLocalHost()));
        }
        for (Inet4Address address : NetUtil.getLocalIPAdresses()) {
            assertFalse(address.isLoopbackAddress());
        }
    }

    @Test
    public void checksReachability() throws Exception {
        assertTrue(NetUtil.isReachable("127.0.0.1", 2000));
        // Listening on port 445 of loopback makes the share port answer; after the socket closes,
        // the same check must fail.
        try (ServerSocket share = new ServerSocket(445, 1, InetAddress.getByName("127.0.0.1"))) {
            assertTrue(NetUtil.isReachableByNetworkSharePort("127.0.0.1", 2000));
        }
        assertFalse(NetUtil.isReachableByNetworkSharePort("127.0.0.1", 2000));
    }
}
