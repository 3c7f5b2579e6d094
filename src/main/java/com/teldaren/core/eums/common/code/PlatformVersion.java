/*
 * Maps the integer platform version from a protocol header to its enum constant and the
 * ProtocolVersion that reports that version's header length. A lookup table keyed by version
 * number is built lazily from values() on first use. getPlatformVersion returns null for an
 * unknown number, while the size and protocol lookups throw PException with NO_PLATFORM_VERSION.
 */
package com.teldaren.core.eums.common.code;

import com.teldaren.core.eums.common.protocol.ProtocolVersion;
import com.teldaren.core.eums.common.protocol.ProtocolVersion1;
import com.teldaren.core.eums.exception.PException;

import java.util.HashMap;
import java.util.Map;

/**
 * This class will be used to store platform version which is a part of protocol header.
 */
public enum PlatformVersion {

    VERSION_1(Version.VERSION_1, new ProtocolVersion1());

    /**
     * Stays null until the first lookup. It is volatile so that a map published by one thread is
     * seen whole by the others; two threads racing may each build an equal map.
     */
    private static volatile Map<Integer, PlatformVersion> platformVersion = null;

    private int version;

    private ProtocolVersion protocolVersion;

    PlatformVersion(int version, ProtocolVersion protocolVersion) {
        this.version = version;
        this.protocolVersion = protocolVersion;
    }

    /**
     * Returns null rather than throwing when no constant has this number, e.g.
     * getPlatformVersion(2) while only VERSION_1 is declared.
     */
    public static PlatformVersion getPlatformVersion(int version) {
        if (platformVersion == null)
            initPlatformVersion();

        return platformVersion.get(version);
    }

    public static int getPlatformVersionSize(int version) throws PException {
        if (platformVersion == null)
            initPlatformVersion();

        PlatformVersion tmpVersion = getPlatformVersion(version);
        if (tmpVersion == null)
            throw PException.buildException(PopcornMessageCode.NO_PLATFORM_VERSION, "Platform version[" + version + "]is not supported");

        return tmpVersion.getPlatfromSize();
    }

    public static ProtocolVersion getProtocolcolVersion(int version) throws PException {
        if (platformVersion == null)
            initPlatformVersion();

        PlatformVersion tmpVersion = getPlatformVersion(version);
        if (tmpVersion == null)
            throw PException.buildException(PopcornMessageCode.NO_PLATFORM_VERSION, "Platform version[" + version + "]is not supported");

        return tmpVersion.protocolVersion;
    }

    private static void initPlatformVersion() {
        Map<Integer, PlatformVersion> filled = new HashMap<>();
        for (PlatformVersion version : values()) {
            // If two constants shared a version number, the later one in declaration order would
            // replace the earlier one in the map.
            filled.put(version.version, version);
        }
        // Published only once filled, so no thread sees a partial map.
        platformVersion = filled;
    }

    public int getVersion() {
        return version;
    }

    /**
     * The size comes from the ProtocolVersion's header length, not from a field of this enum.
     */
    public int getPlatfromSize() {
        return protocolVersion.getPlatformHeaderLength();
    }

    public ProtocolVersion getProtocolVersion() {
        return protocolVersion;
    }

    @Override
    public String toString() {
        // Renders as platform{version=1,size='N'}, where N is the header length.
        final StringBuilder sb = new StringBuilder();
        sb.append("platform");
        sb.append("{version=").append(version);
        sb.append(",size='").append(protocolVersion.getPlatformHeaderLength()).append('\'');
        sb.append('}');
        return sb.toString();
    }

}
