/*
 * Reads the hardware address of each network interface and formats it as hex text, reporting both
 * an unreadable interface list and an empty result as a PException with the same NO_MAC_ADDRESS
 * code.
 */
package com.teldaren.core.eums.utils.network;

import com.teldaren.core.eums.exception.PException;
import com.teldaren.core.eums.utils.code.PopcornMessageUtilsCode;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PopcornNetworkInterface {
	/**
	 * Hardware addresses of the host's interfaces as "-"-separated upper-case hex, e.g.
	 * "00-1A-2B-3C-4D-5E", in interface order. Interfaces without one are skipped; none at all
	 * throws NO_MAC_ADDRESS.
	 */
	public static String[] getMacAddress() {
		List<String> addresses = new ArrayList<String>();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				// Interfaces with no hardware address give null or an empty array; both are
				// skipped.
				if (mac == null || mac.length == 0) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < mac.length; i++) {
					if (i > 0) sb.append('-');
					// A negative byte prints as its unsigned value, e.g. -94 gives "A2", so each
					// byte is two digits.
					sb.append(String.format("%02X", mac[i]));
				}
				addresses.add(sb.toString());
			}
		} catch (SocketException e) {
			// Thrown when either listing the interfaces or reading an address fails, so callers
			// handle a single code for every failure.
			throw PException.buildException(PopcornMessageUtilsCode.NO_MAC_ADDRESS, "Network interfaces can not be read", e);
		}
		if (addresses.isEmpty()) {
			throw PException.buildException(PopcornMessageUtilsCode.NO_MAC_ADDRESS, "No MAC address found");
		}
		return addresses.toArray(new String[addresses.size()]);
	}
}
