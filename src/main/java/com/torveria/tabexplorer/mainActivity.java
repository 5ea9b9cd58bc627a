/*
 * Runs a file browser rooted at external storage that shows the current directory as a list, and
 * also as icons when the layout includes a grid. onCreate builds the first listing. Clicks, the
 * back key and the open action all go through changeDir, which relists into dFiles and gives both
 * views new adapters over that one list. Context-menu actions work on mContextSelectedFile, which
 * onCreateContextMenu or a grid click must set first. Copy and paste run only when a signature
 * check against a second package matches.
 */
package com.torveria.tabexplorer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Tablet-friendly file explorer
 */
public class mainActivity extends Activity 
{			
	/**
	 * Set to true in onCreate only when the layout holds the grid, and every later grid access is
	 * gated on it.
	 */
	private Boolean mIsTab = false;
	public final String BASEDIR = Environment.getExternalStorageDirectory().getPath();
	public String mPath;//Current directory path
	/**
	 * The source path chosen by the copy action. It stays null until then, and paste refuses to
	 * run while it is null.
	 */
	public String mCopyFromPath;
	public DutchFile mContextSelectedFile;//Selected file for contextual operations
	private GridView gv;//Icon view
	private ListView lv;//Tree view
	public List<DutchFile> dFiles;//Current directory files
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explorer);
		
		//Setup TREE VIEW
		lv = findViewById(R.id.treeView);		
		gv = findViewById(R.id.iconView);	
		registerForContextMenu(lv);
		
		// On recreation, the saved directory and copy source are read here, before the first
		// listing, so the view reopens where it was.
		if(savedInstanceState != null)
		{
			mPath = savedInstanceState.getString("mPath");
			mCopyFromPath = savedInstanceState.getString("mCopyFromPath");
		}
		if(mPath == null)
		{
			mPath = BASEDIR;
		}
		String s = "";
		
		if(isDonateMode(getBaseContext()) == true)
		{
			s = " - DONATION MODE";
		}		
			
		this.setTitle(mPath + s);
		
		//Build Tree Adapter
		dFiles = DiskUtils.lslah(mPath, dFiles, BASEDIR);
		TreeAdapter tAdapter = new TreeAdapter(this, dFiles, mPath);
		lv.setAdapter(tAdapter);
			
		//Build GridView (only for tabs)
		if(gv != null)
		{
			mIsTab = true;
		}
		if(mIsTab)
		{
			//PART 1: Assign the GridView Context Menu
			registerForContextMenu(gv);
			gv.setOnItemClickListener(mOnGridViewItemClickListener);
			
			//PART 2: Spacing around elements
			gv.setHorizontalSpacing(30);
			gv.setVerticalSpacing(30);
			
			//PART 3: Assign the GridView Data
			ExplorerAdapter gAdapter = new ExplorerAdapter(this, dFiles, mPath);
			gv.setAdapter(gAdapter);
		}
		//Assign Listeners to the Tree View
		lv.setOnItemClickListener(mTreeOnItemClickListener);
    }
	
	private View.OnLongClickListener mOnGridViewLongClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			Toast.makeText(getBaseContext(), "Show Context for GridView", Toast.LENGTH_SHORT).show();
			return false;
		}
	};
	
	private View.OnLongClickListener mOnTreeViewLongClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			Toast.makeText(getBaseContext(), "Show Context for TreeView", Toast.LENGTH_SHORT).show();
			return false;
		}
	};
	
	private AdapterView.OnItemClickListener mOnGridViewItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
			// The clicked entry is also stored as the context selection. Directories are entered,
			// and files go to an ACTION_VIEW intent with the file's URI and MIME type; a toast
			// shows when no app can handle it.
			mContextSelectedFile = (DutchFile) gv.getItemAtPosition(position);
			if(mContextSelectedFile.isDirectory())
			{
				changeDir(mContextSelectedFile, position);
			}
			else
			{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(mContextSelectedFile.getUri(), mContextSelectedFile.getMimeType());
				try
				{
					startActivity(intent);
				}
				catch(ActivityNotFoundException anf)
				{
					Toast.makeText(getBaseContext(), "No Application Available to View This File", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};	
	//Listens for position selected and changes to that directory
	private AdapterView.OnItemClickListener mTreeOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
			DutchFile df = (DutchFile) lv.getItemAtPosition(position);
			changeDir(df, position);	
		}
	};
			
	/**
	 * Switches the listing to df when it is a directory. For a file, path is the same String
	 * object as mPath, so only the tree selection moves and nothing is relisted. A new list and
	 * new adapters replace the old ones instead of changing the shared list in place.
	 */
	public void changeDir(DutchFile df, int position)
	{
		String path;
		if(df.isDirectory())
		{
			path = df.getPath();
		}
		else
		{
			path = mPath;
		}
		lv.setSelection(position);//Tree view select position
		lv.setSelected(true);
		if(path != mPath)
		{					
			// Passing null makes lslah start a fresh list instead of appending to the one the old
			// adapters still hold.
			dFiles = DiskUtils.lslah(path, null, BASEDIR);
			//Change tree view
			TreeAdapter tAdapter = new TreeAdapter(getBaseContext(), dFiles, path);								
			lv.setAdapter(tAdapter);
			
			//Change icon view (only applicable for tab)
			if(mIsTab)
			{
				ExplorerAdapter gAdapter = new ExplorerAdapter(getBaseContext(), dFiles, path);						
				gv.setAdapter(gAdapter);				
			}
			mPath = path;
			this.setTitle(mPath);
		}
	}
	
	//Up Dir/Exit on back event
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean retVal;
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// Above BASEDIR, back moves to the parent of the current path. At BASEDIR it sends the
			// task to the background instead of finishing the activity.
			if(!mPath.equals(BASEDIR))
			{
				DutchFile currentFile = new DutchFile(mPath);
				DutchFile parentFile = new DutchFile(currentFile.getParent());
				changeDir(parentFile, 0);						
			}
			else
			{
				moveTaskToBack(true);
			}
			retVal = true;
		} 
		else 
		{
			retVal = super.onKeyDown(keyCode, event);
		}

		return retVal;
	}
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save the current directory and copy source so they survive the activity being recreated.
        savedInstanceState.putString("mPath", mPath);
        savedInstanceState.putString("mCopyFromPath", mCopyFromPath);
        if(mPath != BASEDIR)
        {
        	changeDir(new DutchFile(mPath), 0);						      	
        }
        super.onSaveInstanceState(savedInstanceState);
    }
	@Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // onCreate has already read these keys from the same bundle, so this sets the same values
        // again after the listing is built.
        super.onRestoreInstanceState(savedInstanceState);
        mPath = savedInstanceState.getString("mPath");
        mCopyFromPath = savedInstanceState.getString("mCopyFromPath");
    }

	//This application can be donate or free version
	public static boolean isDonateMode(Context context)
	{
		PackageManager mgr = context.getPackageManager();
		int sigMatch = mgr.checkSignatures(context.getPackageName(), "com.torveria.tabletexplorer.donate");
		return sigMatch == android.content.pm.PackageManager.SIGNATURE_MATCH;
	}
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The long-pressed row is found by which view raised the menu, then stored so
		// onContextItemSelected can act on it after the menu closes.
		if(lv.getId() == v.getId())
		{
			mContextSelectedFile = (DutchFile) lv.getItemAtPosition(info.position);
		}
		if(mIsTab)
		{
			if(gv.getId() == v.getId())
			{
				mContextSelectedFile = (DutchFile) gv.getItemAtPosition(info.position);
			}
		}
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.file_menu, menu);
    }
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The menu info carries the adapter position, and only the open action uses it, passing it
		// on to changeDir.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		boolean retVal;	
		switch(item.getItemId())
		{
			case R.id.file_open:
				if(mContextSelectedFile.isDirectory())
				{
					changeDir(mContextSelectedFile, info.position);						
				}
				else
				{
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
	
					intent.setDataAndType(mContextSelectedFile.getUri(), mContextSelectedFile.getMimeType());
					try
					{
						startActivity(intent);
					}
					catch(ActivityNotFoundException anf)
					{
						Toast.makeText(getBaseContext(), "No Application Available to View This File", Toast.LENGTH_SHORT).show();
					}
				}
				retVal = true;
				break;
			case R.id.file_delete:
				File file = mContextSelectedFile.getFile();
				// File.delete removes a directory only when it is empty, so a folder with contents
				// leads to the failure toast.
				retVal = file.delete();					
				if(retVal)
				{
					Toast.makeText(getBaseContext(), "Deleted", Toast.LENGTH_LONG).show();
					// On success a new instance of this activity is started with no saved state,
					// so it opens at BASEDIR, and this one finishes.
					Intent intent = new Intent(getBaseContext(), mainActivity.class);
					startActivity(intent);	
					finish();
				}
				else
				{
					Toast.makeText(getBaseContext(), "Could not delete file.", Toast.LENGTH_LONG).show();
				}					
				break;
			case R.id.file_copy:
				if(isDonateMode(getBaseContext()) == false)
				{
					Toast.makeText(getBaseContext(), "This feature is available in donation mode", Toast.LENGTH_LONG).show();																			
				}
				else
				{
					// Copy only records the source path, and nothing is written until paste.
					mCopyFromPath = mContextSelectedFile.getPath();
				}
				retVal = true;
				break;
			case R.id.file_paste:
				if(isDonateMode(getBaseContext()) == false)
				{
					Toast.makeText(getBaseContext(), "This feature is available in donation mode", Toast.LENGTH_LONG).show();																			
				}
				else
				{
					try
					{
						// The paste target is the long-pressed entry, which must be a directory.
						// The source path saved by copy is copied into it, and an IOException is
						// reported by a toast.
						DutchFile destinationFile = new DutchFile(mContextSelectedFile.getPath());
						if(mCopyFromPath == null)
						{
							Toast.makeText(getBaseContext(), "No source selected", Toast.LENGTH_LONG).show();
						}
						else if(!destinationFile.isDirectory())
						{
							Toast.makeText(getBaseContext(), "Destination is not a valid directory", Toast.LENGTH_LONG).show();
						}
						else
						{
							DutchFile.copy(mCopyFromPath, destinationFile.getPath());
						}
					}
					catch(IOException ioe)
					{
						Toast.makeText(getBaseContext(), "Paste Failed To Complete", Toast.LENGTH_LONG).show();
					}
				}
				retVal = true;
				break;
			default:
				retVal = super.onOptionsItemSelected(item);
				break;
		}
		return retVal;
	}
}
