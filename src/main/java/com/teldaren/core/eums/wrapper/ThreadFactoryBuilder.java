/*
 * Holds a name-format string through plain accessors; it is null until set.
 */
package com.teldaren.core.eums.wrapper;

public class ThreadFactoryBuilder {

	private String nameFormat;

	public void setNameFormat(String nameFormat) {
		this.nameFormat = nameFormat;
	}

	public String getNameFormat() {
		return nameFormat;
	}
	
}
