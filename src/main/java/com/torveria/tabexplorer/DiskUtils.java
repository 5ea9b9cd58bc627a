/*
 * Reads free, used and total bytes for the internal data partition and for external storage
 * through StatFs. It converts byte counts to KB, MB and GB, rounded through one shared two-decimal
 * DecimalFormat. It also builds the sorted directory listing that both adapters display.
 */
package com.torveria.tabexplorer;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DiskUtils 
{
	public static DecimalFormat twoDForm = new DecimalFormat("#.##");

	public static long phone_storage_free() {

	    File path = Environment.getDataDirectory();
	    StatFs stat = new StatFs(path.getPath());
	    // The first factor is widened to long, so the product is taken in long and cannot overflow int;
	    // 2,000,000 blocks × 4096 bytes = 8,192,000,000, well above the int maximum.
	    return (long) stat.getAvailableBlocks() * stat.getBlockSize();

	}

	public static long phone_storage_used() {

	    return phone_storage_total() - phone_storage_free();

	}

	public static long phone_storage_total() {

	    File path = Environment.getDataDirectory();
	    StatFs stat = new StatFs(path.getPath());
	    return (long) stat.getBlockCount() * stat.getBlockSize();

	}

	public static long sd_card_free() {

	    File path = Environment.getExternalStorageDirectory();
	    StatFs stat = new StatFs(path.getPath());
	    return (long) stat.getAvailableBlocks() * stat.getBlockSize();

	}

	public static long sd_card_used() {

	    File path = Environment.getExternalStorageDirectory();
	    StatFs stat = new StatFs(path.getPath());
	    return ((long) stat.getBlockCount() - stat.getAvailableBlocks()) * stat.getBlockSize();

	}
	
	public static long sd_card_total() {

	    File path = Environment.getExternalStorageDirectory();
	    StatFs stat = new StatFs(path.getPath());
	    return (long) stat.getBlockCount() * stat.getBlockSize();

	}
	
	public static double byte_to_mb(long b)
	{
		// Divides the KB value, which is already rounded, and does not round again: 1,572,864
		// bytes gives 1536 KB, then 1.5 MB.
		return byte_to_kb(b) / 1024d;
	}
	
	public static String byte_to_mb_str(long b)
	{
		return twoDForm.format(byte_to_mb(b));
	}
	
	public static double byte_to_kb(long b)
	{
		// Formats to at most two decimals, dropping trailing zeros, then parses the text back, so
		// the value comes out rounded. For example, 1000 bytes gives 0.9765625, which formats as
		// "0.98" and returns 0.98.
		return twoDForm.parse(twoDForm.format(b / 1024d), new ParsePosition(0)).doubleValue();
	}
	
	public static double byte_to_gb(long b)
	{
		return twoDForm.parse(twoDForm.format(byte_to_mb(b) / 1024d), new ParsePosition(0)).doubleValue();
	}
	
	/**
	 * Appends to dFiles when one is passed, otherwise to a new list, and returns that list. Unless
	 * path equals basedir, the parent directory is added before the children. The whole list,
	 * parent included, is then ordered by DutchFile's own comparison.
	 */
	public static List<DutchFile> lslah(String path, List<DutchFile> dFiles, String basedir)
	{
		DutchFile root = new DutchFile(path);
		if(dFiles == null)
		{
			dFiles = new ArrayList<DutchFile>();
		}
		if(path.equals(basedir) == false)
		{
			dFiles.add(new DutchFile(root.getParent()));
		}
		dFiles.addAll(root.listDutchFiles());
		Collections.sort(dFiles);
		return dFiles;
	}
	
	public static double getFileSizeMB(File f)
	{
		return byte_to_mb(f.length());
	}
}
