/*
 * Makes random six-digit codes and UUID strings.
 */
package com.quavidex.xxt.android.util;

import java.util.Random;
import java.util.UUID;

public class RandomNumber {

	private static final Random RANDOM = new Random();

	/** A random six-digit number, 100000 to 999999. */
	public static int get6RandomNumber() {
		// nextInt(900000) gives 0 to 899999, which the sum shifts into the six-digit range.
		return 100000 + RANDOM.nextInt(900000);
	}

	/** A new primary key for local tables. */
	public static String randomUUidPK() {
		return UUID.randomUUID().toString();
	}
}
