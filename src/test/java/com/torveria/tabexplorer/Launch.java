package com.torveria.tabexplorer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

/**
 * The start, not a test: Robolectric stands in for the device that hosts mainActivity. Shows the folder that
 * -Dexplorer.root names as external storage, on the screen -Dexplorer.qualifiers gives (xlarge: a tablet),
 * does the user's steps from -Dexplorer.steps and prints what the screen shows after each. Steps, comma
 * separated: tap=N (list row N), grid=N (grid cell N), hold=N:K or gridhold=N:K (long-press, then context menu
 * item K: 0 Open, 1 Delete, 2 Copy, 3 Paste), back, recreate.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	private ActivityController<mainActivity> mController;
	private int mToasts;

	@Test
	public void start()
	{
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("explorer.root")).toAbsolutePath());
		RuntimeEnvironment.setQualifiers(System.getProperty("explorer.qualifiers", ""));
		mController = Robolectric.buildActivity(mainActivity.class).setup();
		show("start");
		for(String step : System.getProperty("explorer.steps", "").split(","))
		{
			if(!step.isEmpty())
			{
				perform(step.split("[=:]"));
				show(step);
			}
		}
	}

	private void perform(String[] step)
	{
		mainActivity activity = mController.get();
		AbsListView view = step[0].startsWith("grid") ? activity.findViewById(R.id.iconView) : activity.findViewById(R.id.treeView);
		if(step[0].equals("back"))
		{
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		else if(step[0].equals("recreate"))
		{
			mController.recreate();
		}
		else if(step[0].endsWith("hold"))
		{
			shadowOf(Looper.getMainLooper()).idle();
			int position = Integer.parseInt(step[1]);
			view.showContextMenuForChild(view.getChildAt(position - view.getFirstVisiblePosition()));
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(Integer.parseInt(step[2]));
		}
		else
		{
			int position = Integer.parseInt(step[1]);
			view.performItemClick(view.getAdapter().getView(position, null, view), position, 0);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void show(String step)
	{
		mainActivity activity = mController.get();
		System.out.println("== " + step);
		if(ShadowToast.shownToastCount() > mToasts)
		{
			mToasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		Intent started = shadowOf(activity).getNextStartedActivity();
		if(started != null && started.getComponent() != null)
		{
			// The explorer started itself anew, as Delete does.
			System.out.println("reopened; the previous screen " + (activity.isFinishing() ? "finished" : "stays below"));
			mController = Robolectric.buildActivity(mainActivity.class, started).setup();
			activity = mController.get();
		}
		else if(started != null)
		{
			System.out.println("started: " + started.getAction() + " " + started.getData() + " " + started.getType());
		}
		if(step.equals("back") && shadowOf(activity).isTaskMovedToBack())
		{
			System.out.println("moved to the back");
		}
		System.out.println("title: " + activity.getTitle());
		print("list", activity.findViewById(R.id.treeView));
		print("grid", activity.findViewById(R.id.iconView));
	}

	private static void print(String name, AbsListView view)
	{
		for(int i = 0; view != null && i < view.getAdapter().getCount(); i++)
		{
			LinearLayout row = (LinearLayout) view.getAdapter().getView(i, null, view);
			System.out.println(name + " " + i + ": " + ((TextView) row.getChildAt(1)).getText());
		}
	}
}
