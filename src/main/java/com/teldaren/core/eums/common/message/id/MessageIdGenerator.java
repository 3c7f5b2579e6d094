/*
 * Builds message ids by putting the host's first MAC address in front of a random unique id.
 * create reads the MAC once and stores it, so every id from one generator shares that prefix.
 */
package com.teldaren.core.eums.common.message.id;

import com.teldaren.core.eums.utils.id.UniqueID;
import com.teldaren.core.eums.utils.network.PopcornNetworkInterface;

public class MessageIdGenerator {

	// -----------------------------------------------------------------
	// * Member variables
	// -----------------------------------------------------------------
	String macAddress;

	/**
	 * Private, so instances come only from create, which sets the MAC prefix.
	 */
	private MessageIdGenerator() {
	}

	public static MessageIdGenerator create() {
		String[] macAddresses = PopcornNetworkInterface.getMacAddress();
		
		MessageIdGenerator idGenerator = new MessageIdGenerator();
		// Takes the first reported address, drops hyphens and lowercases it: "00-1A-2B-3C-4D-5E"
		// becomes "001a2b3c4d5e".
		idGenerator.setMacAddress(macAddresses[0].replaceAll("-","").toLowerCase());

		return idGenerator;
	}
	
	public String getMacAddress() {
		return this.macAddress;
	}

	private void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String generate() {
		// The prefix comes first, then the random id with its hyphens removed, giving one unbroken
		// string.
		StringBuffer sb = new StringBuffer(macAddress);
		sb.append(UniqueID.randomGenerate().replaceAll("-", ""));
		return sb.toString();
	}

}
