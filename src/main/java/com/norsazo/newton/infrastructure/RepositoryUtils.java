/*
 * Makes new ids as the string form of a random UUID: 36 characters, including four hyphens.
 */
package com.norsazo.newton.infrastructure;

import java.util.UUID;

public final class RepositoryUtils {
	private RepositoryUtils() {}
	
	public static String getNewId() {
		return UUID.randomUUID().toString();
	}
}
