/*
 * Checks DutchFile on Robolectric's external storage folder: type and icon from the lower-cased
 * extension, path order for sorting, an empty listing for a missing folder, and a recursive copy,
 * including a folder pasted into itself.
 */
package com.torveria.tabexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The rules the listing, the icons and Paste rest on. */
@RunWith(RobolectricTestRunner.class)
public class DutchFileTest
{
	private final String root = Environment.getExternalStorageDirectory().getPath();

	@Test
	public void typeAndIconComeFromTheExtensionIgnoringCase()
	{
		// JPG is lower-cased before the lookup, giving image/jpeg and so the image icon; no dot,
		// or an unknown extension, gives null and the page icon.
		assertEquals("image/jpeg", new DutchFile(root + "/a.JPG").getMimeType());
		assertEquals(R.drawable.image, new DutchFile(root + "/a.JPG").getIconId());
		assertNull(new DutchFile(root + "/README").getMimeType());
		assertEquals(R.drawable.page, new DutchFile(root + "/README").getIconId());
		assertNull(new DutchFile(root + "/a.zzqq").getMimeType());
	}

	@Test
	public void orderPutsParentFirstThenNamesIgnoringCase()
	{
		// The parent's path is a prefix of the child's, so it is shorter and sorts first.
		assertTrue(new DutchFile(root).compareTo(new DutchFile(root + "/A")) < 0);
		assertTrue(new DutchFile(root + "/b").compareTo(new DutchFile(root + "/C")) < 0);
		assertTrue(new DutchFile(root + "/missing").listDutchFiles().isEmpty());
	}

	@Test
	public void copyTakesAFolderWithAllItHolds() throws IOException
	{
		new File(root, "A/sub").mkdirs();
		new File(root, "B").mkdir();
		FileOutputStream out = new FileOutputStream(new File(root, "A/sub/f.txt"));
		// 20000 bytes take three reads of the 8192-byte buffer: 8192, 8192 and 3616.
		out.write(new byte[20000]);
		out.close();
		DutchFile.copy(root + "/A", root + "/B");
		assertEquals(20000, new File(root, "B/A/sub/f.txt").length());
		// A lists only sub before A/A is made, so A/A ends with one entry and does not copy itself
		// again.
		DutchFile.copy(root + "/A", root + "/A");
		assertEquals(20000, new File(root, "A/A/sub/f.txt").length());
		assertEquals(1, new File(root, "A/A").list().length);
	}
}
