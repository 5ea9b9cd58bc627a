/*
 * Lays out one grid cell as a 30 by 30 pixel icon beside the entry name in white text. The icon
 * comes from the entry itself, or is an up arrow for the parent entry.
 */
package com.torveria.tabexplorer;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IconView extends LinearLayout {

	private ImageView mIcon;
	private TextView mFileName;
	
	public IconView(Context context, String fileName, boolean isDir, int position, DutchFile df, String currentPath)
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
			b_id = df.getIconId();
			displayName = df.getName();
		}
		// An entry whose path is shorter than the directory shown is taken as the parent link. In
		// "/sdcard/Music", the entry "/sdcard" (7 characters against 13) becomes ".." with the up
		// arrow.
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
		mFileName.setText(displayName);
		mFileName.setTextColor(Color.WHITE);
		addView(mFileName, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	public void setFileName(String fileName)
	{
		mFileName.setText(fileName);
	}
}
