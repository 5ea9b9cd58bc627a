/*
 * Builds one list row from a 30 by 30 pixel icon and a size-14 label. Files also show their size
 * in MB, and the parent entry shows as ".." with an up arrow.
 */
package com.torveria.tabexplorer;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TreeView extends LinearLayout {

	private ImageView mIcon;
	private TextView mFileName;
	
	public TreeView(Context context, String fileName, boolean isDir, int position, DutchFile df, String currentPath)
	{
		super(context);
		String displayName;
		int b_id;
		if(isDir)
		{
			b_id = df.getIconId();
			displayName = df.getName();
		}
		else
		{
			long size = df.getSize();
			b_id = df.getIconId();
			// The size is rounded to at most two decimals with trailing zeros dropped, so
			// 1,572,864 bytes reads "name[1.5 MB]".
			displayName = df.getName() + "[" + DiskUtils.byte_to_mb_str(size) + " MB]";
		}
		// Uses the same parent test as the grid cell: a path shorter than the directory shown
		// marks the ".." entry.
		if(df.getPath().length() < currentPath.length())
		{
			displayName = "..";
			b_id = R.drawable.arrow_up;
		}
		this.setOrientation(HORIZONTAL);
		
		mIcon = new ImageView(context);
		mIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), b_id));
		addView(mIcon, new LinearLayout.LayoutParams(30, 30));
		
		mFileName = new TextView(context);
		mFileName.setTextSize(14);
		mFileName.setPadding(5, 10, 5, 10);
		mFileName.setText(displayName);
		addView(mFileName, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	public void setFileName(String fileName)
	{
		mFileName.setText(fileName);
	}
}
