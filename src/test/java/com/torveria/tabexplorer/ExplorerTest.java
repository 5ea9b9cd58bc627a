/*
 * Drives mainActivity under Robolectric on a small tree in external storage, checking what the
 * list and the tablet grid show, how taps, Back and the long-press menu move between folders or
 * start viewers, and how Delete, Copy and Paste behave with and without the donation packages.
 * Each test starts the activity afresh through setup. Rows are read back through the helpers,
 * which build each row with the adapter and take its icon and its label.
 */
package com.torveria.tabexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The jobs of the explorer, through mainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class ExplorerTest
{
	/**
	 * Positions of Open, Delete, Copy and Paste in the long-press menu.
	 */
	private static final int OPEN = 0, DELETE = 1, COPY = 2, PASTE = 3;
	private String root;

	@Before
	public void makeFiles() throws IOException
	{
		root = Environment.getExternalStorageDirectory().getPath();
		new File(root, "Pics").mkdir();
		// Sizes pick the labels: 10 and 1536 bytes show as 0 MB, and 1572864 bytes as 1.5 MB.
		write(root + "/Pics/a.png", 10);
		write(root + "/song.mp3", 1572864);
		write(root + "/b.avi", 1536);
		write(root + "/c.txt", 0);
	}

	private static void write(String path, int size) throws IOException
	{
		FileOutputStream out = new FileOutputStream(path);
		out.write(new byte[size]);
		out.close();
	}

	private static mainActivity start()
	{
		return Robolectric.buildActivity(mainActivity.class).setup().get();
	}

	private static AbsListView list(mainActivity activity)
	{
		return activity.findViewById(R.id.treeView);
	}

	private static AbsListView grid(mainActivity activity)
	{
		return activity.findViewById(R.id.iconView);
	}

	private static List<String> texts(AbsListView view)
	{
		List<String> texts = new ArrayList<String>();
		for(int i = 0; i < view.getAdapter().getCount(); i++)
		{
			texts.add(text(view, i).getText().toString());
		}
		return texts;
	}

	private static TextView text(AbsListView view, int position)
	{
		// Each row is a LinearLayout holding the icon at child 0 and the label at child 1.
		return (TextView) ((LinearLayout) view.getAdapter().getView(position, null, view)).getChildAt(1);
	}

	private static int icon(AbsListView view, int position)
	{
		ImageView image = (ImageView) ((LinearLayout) view.getAdapter().getView(position, null, view)).getChildAt(0);
		// Robolectric records which drawable resource a bitmap was decoded from, so the icon is
		// compared as a resource id.
		return shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromResId();
	}

	private static void tap(AbsListView view, int position)
	{
		view.performItemClick(view.getAdapter().getView(position, null, view), position, 0);
	}

	private static void hold(AbsListView view, int position, int item)
	{
		// Idling first lets the view lay out its children, since the row is picked by child index;
		// that index equals the position only while the first row is visible, which holds for
		// these short lists.
		shadowOf(Looper.getMainLooper()).idle();
		view.showContextMenuForChild(view.getChildAt(position));
		// The context menu appears as an AlertDialog whose item is clicked; the second idle runs
		// anything the choice posts.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void installDonation()
	{
		// The app's own package and the donation package are installed with one shared signature,
		// and with both present the title shows donation mode, as
		// donationModeCopiesAndPastesIntoFolder checks.
		Signature signature = new Signature("0123");
		for(String name : new String[] {RuntimeEnvironment.getApplication().getPackageName(), "com.torveria.tabletexplorer.donate"})
		{
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			info.signatures = new Signature[] {signature};
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
	}

	@Test
	public void opensAtRootSortedWithSizesAndIconsAndNoGridOnPhone()
	{
		mainActivity activity = start();
		assertEquals(root, activity.getTitle());
		// Names sort ignoring case, so Pics falls between c.txt and song.mp3; the txt file gets
		// the page icon because its type is neither image, audio nor video.
		assertEquals(Arrays.asList("b.avi[0 MB]", "c.txt[0 MB]", "Pics", "song.mp3[1.5 MB]"), texts(list(activity)));
		assertEquals(R.drawable.film, icon(list(activity), 0));
		assertEquals(R.drawable.page, icon(list(activity), 1));
		assertEquals(R.drawable.folder, icon(list(activity), 2));
		assertEquals(R.drawable.music, icon(list(activity), 3));
		// The default phone layout has no iconView.
		assertNull(grid(activity));
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void tabletGridShowsTheSameEntriesInWhite()
	{
		mainActivity activity = start();
		// Grid labels carry no size suffix.
		assertEquals(Arrays.asList("b.avi", "c.txt", "Pics", "song.mp3"), texts(grid(activity)));
		assertEquals(R.drawable.folder, icon(grid(activity), 2));
		assertEquals(Color.WHITE, text(grid(activity), 2).getCurrentTextColor());
	}

	@Test
	public void tapEntersFolderWithParentRowAndFileTapChangesNothing()
	{
		mainActivity activity = start();
		tap(list(activity), 2);
		assertEquals(root + "/Pics", activity.getTitle());
		// Inside a folder, a .. row with the up arrow leads back, and tapping a list row that is a
		// file leaves the folder unchanged.
		assertEquals(Arrays.asList("..", "a.png[0 MB]"), texts(list(activity)));
		assertEquals(R.drawable.arrow_up, icon(list(activity), 0));
		assertEquals(R.drawable.image, icon(list(activity), 1));
		tap(list(activity), 1);
		assertEquals(root + "/Pics", activity.getTitle());
		tap(list(activity), 0);
		assertEquals(root, activity.getTitle());
		assertEquals(4, list(activity).getCount());
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void gridTapEntersFolderOrViewsFile()
	{
		mainActivity activity = start();
		tap(grid(activity), 3);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(new File(root, "song.mp3")), intent.getData());
		assertEquals("audio/mpeg", intent.getType());

		// From here an intent that no installed activity can handle throws, so the avi tap reaches
		// the toast; the mp3 intent above was only recorded.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(grid(activity), 0);
		assertEquals("No Application Available to View This File", ShadowToast.getTextOfLatestToast());

		tap(grid(activity), 2);
		assertEquals(root + "/Pics", activity.getTitle());
		assertEquals(Arrays.asList("..", "a.png"), texts(grid(activity)));
	}

	@Test
	public void backGoesUpThenMovesTaskToBackAtRoot()
	{
		mainActivity activity = start();
		tap(list(activity), 2);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(root, activity.getTitle());
		assertFalse(shadowOf(activity).isTaskMovedToBack());
		// At the root, Back moves the task to the back.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void contextOpenEntersFolderOrViewsFile()
	{
		mainActivity activity = start();
		// Open on a file starts a view intent for its URI; on a folder it enters the folder, as a
		// tap does.
		hold(grid(activity), 1, OPEN);
		assertEquals(Uri.fromFile(new File(root, "c.txt")), shadowOf(activity).getNextStartedActivity().getData());
		hold(list(activity), 2, OPEN);
		assertEquals(root + "/Pics", activity.getTitle());
	}

	@Test
	public void contextDeleteRemovesFileAndReopensAtRootButKeepsFullFolder() throws IOException
	{
		mainActivity activity = start();
		tap(list(activity), 2);
		hold(list(activity), 1, DELETE);
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(root, "Pics/a.png").exists());
		// After a delete the activity starts itself anew; building an activity from that intent
		// shows the new screen opening at the root.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		mainActivity reopened = Robolectric.buildActivity(mainActivity.class, intent).setup().get();
		assertEquals(root, reopened.getTitle());

		write(root + "/Pics/a.png", 1);
		// Pics holds a.png again, so deleting the non-empty folder fails and the folder stays.
		hold(list(reopened), 2, DELETE);
		assertEquals("Could not delete file.", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(root, "Pics").exists());
	}

	@Test
	public void copyAndPasteNeedDonationMode()
	{
		mainActivity activity = start();
		hold(list(activity), 3, COPY);
		assertEquals("This feature is available in donation mode", ShadowToast.getTextOfLatestToast());
		// Without the donation packages, Copy stores no source and Paste copies nothing.
		assertNull(activity.mCopyFromPath);
		hold(list(activity), 2, PASTE);
		assertEquals("This feature is available in donation mode", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(root, "Pics/song.mp3").exists());
	}

	@Test
	public void donationModeCopiesAndPastesIntoFolder()
	{
		installDonation();
		mainActivity activity = start();
		assertEquals(root + " - DONATION MODE", activity.getTitle());
		hold(list(activity), 2, PASTE);
		// Paste needs a copied source first and a folder as its target: row 0 is b.avi, row 2 is
		// Pics.
		assertEquals("No source selected", ShadowToast.getTextOfLatestToast());
		hold(list(activity), 3, COPY);
		hold(list(activity), 0, PASTE);
		assertEquals("Destination is not a valid directory", ShadowToast.getTextOfLatestToast());
		hold(list(activity), 2, PASTE);
		assertEquals(1572864, new File(root, "Pics/song.mp3").length());

		new File(root, "song.mp3").delete();
		// The copied path still names song.mp3, now deleted, so the paste fails.
		hold(list(activity), 2, PASTE);
		assertEquals("Paste Failed To Complete", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recreateKeepsFolderAndCopySource()
	{
		installDonation();
		ActivityController<mainActivity> controller = Robolectric.buildActivity(mainActivity.class).setup();
		hold(list(controller.get()), 0, COPY);
		tap(list(controller.get()), 2);
		// Recreating the activity keeps the current folder and the copy source, and the list is
		// rebuilt for that folder.
		controller.recreate();
		assertEquals(root + "/Pics", controller.get().mPath);
		assertEquals(Arrays.asList("..", "a.png[0 MB]"), texts(list(controller.get())));
		assertEquals(root + "/b.avi", controller.get().mCopyFromPath);
	}
}
