/*
 * Hands the list view its rows the same way the grid adapter does, except that each row is a new
 * TreeView. The list is held by reference, so the activity's dFiles and this adapter share one
 * list.
 */
package com.torveria.tabexplorer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class TreeAdapter extends BaseAdapter 
{
	private Context mContext;
	private List<DutchFile> mDutchFiles;
	private String mCurrentPath;
	
	public TreeAdapter(Context c, List<DutchFile> dFiles, String currentPath)
	{
		mContext = c;
		mDutchFiles = dFiles;
		mCurrentPath = currentPath;
	}

	@Override
	public int getCount() 
	{
		return mDutchFiles.size();
	}
	
	@Override
	public Object getItem(int position) 
	{
		return mDutchFiles.get(position);
	}
	
	@Override
	public long getItemId(int position) 
	{
		// Every row reports id 0, and callers look entries up by position instead.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		return new TreeView(mContext, mDutchFiles.get(position).getName(), mDutchFiles.get(position).isDirectory(), position, mDutchFiles.get(position), mCurrentPath);
	}
}
