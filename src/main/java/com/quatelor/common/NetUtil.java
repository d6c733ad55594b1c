package com.quatelor.common;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*****************************************************************************************
 * Helper class for network operation between a remote host and an applications
 * <p>
 * This class cannot be directly instantiated.
 ******************************************************************************************/
public final class NetUtil
{
    private static final Logger LOG = LoggerFactory.getLogger(NetUtil.class);

    /**************************************************************************************
     * Checks if the ip is reachable.
     * <p>
     * Not a reliable method, doesn't respect the "timeout" period.
     * 
     * @param ip
     *            remote ip address
     * @param timeout
     *            timeout after which the host is considered not reachable
     * @return whether the connection can be made
     **************************************************************************************/
    @Deprecated
    public static boolean isReachable(String ip, int timeout)
    {
        try
        {
            // The name lookup happens before the timed check and is not bounded by timeout.
            InetAddress byName = InetAddress.getByName(ip);
            return byName.isReachable(timeout);
        }
        catch (UnknownHostException e)
        {
            LOG.warn("Could not resolve IP of host " + ip, e);
            return false;
        }
        catch (IOException e)
        {
            LOG.warn("Installation target " + ip + "  reachable check failed", e);
            return false;
        }
    }
    
    /**
     * Tries a TCP connect to port 445 of host and closes it at once. True only if the connect
     * succeeds within timeout milliseconds, where 0 means no limit. Every failure, including
     * runtime errors such as a null host rejected by InetSocketAddress, is logged and gives false.
     */
    public static boolean isReachableByNetworkSharePort(String host, int timeout) {
        try {
            final Socket socket = new Socket();
            socket.connect(new InetSocketAddress(host, 445), timeout);
            socket.close();
            return true;
        } catch (UnknownHostException e) {
            LOG.warn("'{}' not reachable. Reason: Unknown host", host);
        } catch (SocketTimeoutException e) {
            LOG.warn("'{}' not reachable. Reason: Socket timeout", host);
        } catch (IOException e) {
            LOG.warn("'{}' not reachable.", host, e);
        } catch (RuntimeException re) {
            LOG.warn("'{}' not reachable.", host, re);
        }
        
        return false;
    }

    private NetUtil()
    {
        // empty
    }

    /**
     * Collects IPv4 addresses of interfaces that are up, multicast-capable and not loopback. When
     * none qualify it falls back to the local host address, so the list is never empty; that
     * lookup can throw UnknownHostException.
     */
    public static List<InetAddress> determineAddresses() throws Exception
    {
        List<InetAddress> retVal = new ArrayList<InetAddress>();
        final Enumeration<NetworkInterface> networks = NetworkInterface.getNetworkInterfaces();
        while (networks.hasMoreElements())
        {
            final NetworkInterface currentInterface = networks.nextElement();
            if (currentInterface.isUp() && currentInterface.supportsMulticast() && !currentInterface.isLoopback())
            {
                final Enumeration<InetAddress> addresses = currentInterface.getInetAddresses();
                while (addresses.hasMoreElements())
                {
                    final InetAddress address = addresses.nextElement();
                    if (address instanceof Inet4Address)
                    {
                        retVal.add(address);
                    }
                }
            }
        }
        if (retVal.isEmpty())
        {
            retVal.add(InetAddress.getLocalHost());
        }
        return retVal;
    }

    /*
     * returns the local ip address that matches the target-address (this may be wrong if the remote host is not in
     * the same subnet!)
     */
    public static Inet4Address getMatchingLocalIPAdress(List<Inet4Address> availableAddresses, String remoteAddress, String netmask)
            throws SocketException
    {

        for (Inet4Address adress : availableAddresses)
        {
            byte[] ipBytes = adress.getAddress();
            // split the netmask and get all 4 parts
            String[] netMaskParts = netmask.split("\\.");
            // split the remoteAddress and get all 4 parts
            String[] remoteIpParts = remoteAddress.split("\\.");

            // we must have the same size of ip bytes and netmask bytes. this is an IPV4 network!
            if (ipBytes.length == netMaskParts.length && netMaskParts.length == remoteIpParts.length)
            {

                boolean ipAdressFound = true;

                // compare all netmask bytes.
                for (int i = 0; i < ipBytes.length; i++)
                {
                    byte ipByte = ipBytes[i];
                    // Values up to 255 fit in a short; the byte cast turns 255 into -1, which is
                    // why the comparison below casts 255 too. Non-numeric parts throw
                    // NumberFormatException.
                    byte netMask = (byte) Short.parseShort(netMaskParts[i]);
                    byte remoteIpByte = (byte) Short.parseShort(remoteIpParts[i]);

                    if (netMask == (byte) 255)
                    {
                        if (ipByte != remoteIpByte)
                        {
                            // this is the wrong ip adress.
                            ipAdressFound = false;
                            break;
                        }
                    }
                }

                if (ipAdressFound)
                {
                    return adress;
                }
            }
            else
            {
                throw new IllegalStateException("size of IP adress bytes does not match the size of the netmask bytes");
            }
        }

        // no ip adress could be found!
        return null;

    }

    /**
     * Get all configured IPv4 adresses of this machine/vm
     * 
     * @return the non-loopback IPv4 addresses of all active, non-virtual interfaces
     * @throws SocketException
     *             if the network interfaces cannot be queried
     */
    public static List<Inet4Address> getLocalIPAdresses() throws SocketException
    {
        List<Inet4Address> possibleIPAdresses = new ArrayList<Inet4Address>();

        for (Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces(); networkInterfaces
                .hasMoreElements();)
        {
            NetworkInterface networkInterface = networkInterfaces.nextElement();

            if (!networkInterface.isUp())
            {
                // don't check addresses that are not up!
                continue;
            }

            if (networkInterface.isVirtual())
            {
                // don't check virtual network devices
                continue;
            }

            // Unlike determineAddresses, multicast support is not required, and loopback is
            // filtered per address rather than per interface.
            List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
            for (InterfaceAddress address : interfaceAddresses)
            {
                InetAddress nextElement = address.getAddress();

                if (nextElement instanceof Inet4Address && !nextElement.isLoopbackAddress())
                {
                    possibleIPAdresses.add((Inet4Address) nextElement);
                }
            }
        }

        return possibleIPAdresses;
    }

    /**
     * Check if the host is the local machine.
     *
     * @param hostName
     *            The hostname or IP address of the client
     * @return <code>true</code> if the client is the "localhost", <code>false</code> otherwise
     */

    public static boolean isLocalHost(final String hostName)
    {
        if (hostName == null || (!"127.0.0.1".equals(hostName) && !"localhost".equals(hostName)))
        {
            return false;
        }

        return true;
    }
    
}
