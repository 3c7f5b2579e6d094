package com.teldaren.core.eums.common.message;

/**
 * Enum that defines payload status
 *      - payload_no_exist: Payload does not exist
 *      - payload: payload exists
 *      - payloadlist_parse_again: payload list is not parsed completely and it's needed to be parsed again
 *
 */
public enum  PayloadStatus {
    payload_no_exist,
    payload,
    /**
     * parsePayloadList returns either payload or payload_no_exist.
     */
    payloadlist_parse_again;
}
