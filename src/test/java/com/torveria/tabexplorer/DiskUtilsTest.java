/*
 * Checks DiskUtils against Robolectric's StatFs shadow and fixed byte counts: total, free and used
 * space for the data folder and external storage, and KB, MB and GB conversions kept to two
 * decimals, also under a German number format.
 */
package com.torveria.tabexplorer;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Storage figures and size conversions. */
@RunWith(RobolectricTestRunner.class)
public class DiskUtilsTest
{
	@Test
	public void storageFiguresComeFromStatFs()
	{
		// Arguments are total, free and available blocks at 4096 bytes each; free follows the
		// available count, so used is 100 - 10 = 90 blocks, not 100 - 20.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 20, 10);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000000, 600000, 500000);
		assertEquals(100L * 4096, DiskUtils.phone_storage_total());
		assertEquals(10L * 4096, DiskUtils.phone_storage_free());
		assertEquals(90L * 4096, DiskUtils.phone_storage_used());
		assertEquals(2000000L * 4096, DiskUtils.sd_card_total());
		assertEquals(500000L * 4096, DiskUtils.sd_card_free());
		assertEquals(1500000L * 4096, DiskUtils.sd_card_used());
	}

	@Test
	public void conversionsKeepAtMostTwoDecimals()
	{
		assertEquals(1.5, DiskUtils.byte_to_kb(1536), 0);
		// 1000 / 1024 = 0.9765625, which rounds to 0.98.
		assertEquals(0.98, DiskUtils.byte_to_kb(1000), 0);
		assertEquals(1.5, DiskUtils.byte_to_mb(1572864), 0);
		assertEquals("1.5", DiskUtils.byte_to_mb_str(1572864));
		// 1000000 / 1048576 = 0.9537, written as 0.95.
		assertEquals("0.95", DiskUtils.byte_to_mb_str(1000000));
		assertEquals(1.5, DiskUtils.byte_to_gb(1610612736L), 0);

		DecimalFormat form = DiskUtils.twoDForm;
		// Under a comma separator the numbers stay 1.5 while the string shows 1,5; the saved
		// format is put back in finally so later tests see the original.
		DiskUtils.twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.GERMANY));
		try
		{
			assertEquals(1.5, DiskUtils.byte_to_kb(1536), 0);
			assertEquals(1.5, DiskUtils.byte_to_gb(1610612736L), 0);
			assertEquals("1,5", DiskUtils.byte_to_mb_str(1572864));
		}
		finally
		{
			DiskUtils.twoDForm = form;
		}
	}
}
