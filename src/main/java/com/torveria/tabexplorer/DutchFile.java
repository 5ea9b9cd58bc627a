package com.torveria.tabexplorer;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A file or directory of the explorer, with what the views and menus need to show and open it.
 */
public class DutchFile implements Comparable<DutchFile>
{
	private File mFile;
	
	public DutchFile(String path)
	{
		mFile = new File(path);
	}
	
	public File getFile()
	{
		return mFile;
	}
	
	public String getPath()
	{
		return mFile.getPath();
	}
	
	public String getName()
	{
		return mFile.getName();
	}
	
	public boolean isDirectory()
	{
		return mFile.isDirectory();
	}
	
	public String getParent()
	{
		return mFile.getParent();
	}
	
	public long getSize()
	{
		return mFile.length();
	}
	
	/**
	 * The directory's entries; empty when it cannot be read.
	 */
	public List<DutchFile> listDutchFiles()
	{
		List<DutchFile> dFiles = new ArrayList<DutchFile>();
		File[] files = mFile.listFiles();
		if(files != null)
		{
			for(File f : files)
			{
				dFiles.add(new DutchFile(f.getPath()));
			}
		}
		return dFiles;
	}
	
	/**
	 * By path, ignoring case: a parent, whose path is a prefix of its entries', comes first.
	 */
	@Override
	public int compareTo(DutchFile other)
	{
		return getPath().compareToIgnoreCase(other.getPath());
	}
	
	/**
	 * From the name's extension; null when it has none or it is unknown.
	 */
	public String getMimeType()
	{
		String name = getName();
		int dot = name.lastIndexOf('.');
		if(dot < 0)
		{
			return null;
		}
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
	}
	
	public int getIconId()
	{
		if(isDirectory())
		{
			return R.drawable.folder;
		}
		String mimeType = getMimeType();
		if(mimeType == null)
		{
			return R.drawable.page;
		}
		if(mimeType.startsWith("image/"))
		{
			return R.drawable.image;
		}
		if(mimeType.startsWith("audio/"))
		{
			return R.drawable.music;
		}
		if(mimeType.startsWith("video/"))
		{
			return R.drawable.film;
		}
		return R.drawable.page;
	}
	
	public Uri getUri()
	{
		return Uri.fromFile(mFile);
	}
	
	/**
	 * Copies the file or directory at from, with all it holds, into the directory toDir under its own name.
	 */
	public static void copy(String from, String toDir) throws IOException
	{
		File source = new File(from);
		File target = new File(toDir, source.getName());
		if(source.isDirectory())
		{
			// Listed before the target is made, so a folder pasted into itself is copied once.
			String[] names = source.list();
			if(names == null)
			{
				throw new IOException("Could not read " + source);
			}
			if(!target.isDirectory() && !target.mkdir())
			{
				throw new IOException("Could not create " + target);
			}
			for(String name : names)
			{
				copy(new File(source, name).getPath(), target.getPath());
			}
		}
		else
		{
			InputStream in = new FileInputStream(source);
			try
			{
				OutputStream out = new FileOutputStream(target);
				try
				{
					byte[] buffer = new byte[8192];
					int read;
					while((read = in.read(buffer)) > 0)
					{
						out.write(buffer, 0, read);
					}
				}
				finally
				{
					out.close();
				}
			}
			finally
			{
				in.close();
			}
		}
	}
}
