/*
 * Checks ConvertFileSize on byte counts given as strings: 1572864 is 1.5×1024², 1342177280 is
 * 1.25×1024³ and 51200 is 50×1024, so units step by 1024 and one decimal is kept.
 */
package com.welrirel.sescopg.blueeagle;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalHelperTest {

	@Test
	public void fileSizesKeepTheirFraction() {
		assertEquals("1.5MB", GlobalHelper.ConvertFileSize(RuntimeEnvironment.getApplication(), "1572864"));
		assertEquals("1.2GB", GlobalHelper.ConvertFileSize(RuntimeEnvironment.getApplication(), "1342177280"));
		assertEquals("50.0KB", GlobalHelper.ConvertFileSize(RuntimeEnvironment.getApplication(), "51200"));
	}
}
