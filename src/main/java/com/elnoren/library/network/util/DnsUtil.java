/*
 * Finds the device's DNS server addresses and joins them into one display string. getDns first
 * scans the output of the getprop command for DNS properties. It consults ConnectivityManager only
 * when that scan finds nothing. Both helpers return an empty array rather than null when they find
 * nothing.
 */
package com.elnoren.library.network.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.util.LinkedList;
import java.util.List;

public class DnsUtil {

    public static String getDns(Context context) {
        StringBuffer dnsBuffer = new StringBuffer();
        try {
            // The two sources are never merged; the ConnectivityManager lookup runs only when the
            // getprop scan returns no addresses.
            String[] dnsList = getDnsFromCommand();
            if (dnsList == null || dnsList.length == 0) {
                dnsList = getDnsFromConnectionManager(context);
            }
            if (dnsList != null) {
                for (int i = 0; i < dnsList.length; i++) {
                    dnsBuffer.append(dnsList[i]);
                    dnsBuffer.append(" / ");
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return dnsBuffer.toString();
    }

    private static String[] getDnsFromCommand() {
        LinkedList<String> linkedList = new LinkedList<>();
        Process process = null;
        LineNumberReader lineNumberReader = null;
        try {
            // getprop prints each system property on its own line in the form "[name]: [value]".
            process = Runtime.getRuntime().exec("getprop");
            InputStream stream = process.getInputStream();
            lineNumberReader = new LineNumberReader(new InputStreamReader(stream));
            String line;
            while ((line = lineNumberReader.readLine()) != null) {
                int split = line.indexOf("]: [");
                if (split == -1) continue;
                String property = line.substring(1, split);
                String value = line.substring(split + 4, line.length() - 1);
                // Only names ending in .dns or .dns1 through .dns4 count, so a property such as
                // net.dns5 is ignored.
                if (property.endsWith(".dns")
                        || property.endsWith(".dns1")
                        || property.endsWith(".dns2")
                        || property.endsWith(".dns3")
                        || property.endsWith(".dns4")) {
                    // getByName parses a literal IP without a lookup but resolves a host name, and
                    // getHostAddress gives the address back in standard text form.
                    InetAddress inetAddress = InetAddress.getByName(value);
                    if (inetAddress == null) continue;
                    value = inetAddress.getHostAddress();
                    if (value == null || value.length() == 0) continue;
                    linkedList.add(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (lineNumberReader != null) {
                try {
                    lineNumberReader.close();
                } catch (IOException ignored) {
                }
            }
            // The reader and the child process are released whether or not the scan succeeded.
            if (process != null) process.destroy();
        }
        // Returns an empty array rather than null, so in getDns it is the length check, not the
        // null check, that triggers the fallback.
        return linkedList.isEmpty() ? new String[0] : linkedList.toArray(new String[linkedList.size()]);
    }

    private static String[] getDnsFromConnectionManager(Context context) {
        LinkedList<String> linkedList = new LinkedList<>();
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // The active network serves only as a type filter, so every network of the same
                // type, for example every Wi-Fi network, contributes its DNS servers, in
                // getAllNetworks order.
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    Network[] networks = connectivityManager.getAllNetworks();
                    for (Network network : networks) {
                        NetworkInfo info = connectivityManager.getNetworkInfo(network);
                        if (info != null && info.getType() == networkInfo.getType()) {
                            LinkProperties properties = connectivityManager.getLinkProperties(network);
                            // getLinkProperties returns null for a network the manager no longer
                            // knows, and such networks are skipped.
                            if (properties == null) continue;
                            List<InetAddress> addresses = properties.getDnsServers();
                            for (InetAddress address : addresses) {
                                linkedList.add(address.getHostAddress());
                            }
                        }
                    }
                }
            }
        }
        return linkedList.isEmpty() ? new String[0] : linkedList.toArray(new String[linkedList.size()]);
    }

}
