package com.teldaren.core.eums.common.message;

/**
 * Parse status of parts.
 *
 */
public enum PartStatus {
	all_part_parse_completed, // There is no remained part to parse.
	remained_part_to_parse, // A part is ended and there is a remained part.
	an_part_file_remained, // A part which was parsing a file has remained to parse file.
	an_part_parse_again; // A part which was parsing cannot end parsing. So it must parse again.
}
