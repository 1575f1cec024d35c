/*
 * Lets the user pick storage folders and scan them for music. onCreate lists the directories two
 * levels below the parent of AppState.sdcardPath in a multiple-choice list, with every row checked
 * at start. Display names in dirNames and absolute paths in scanPaths share indexes, so a checked
 * row picks its path. Showing dialog DIA_SCAN_DIALOG runs onCreateDialog once to build the
 * progress dialog and onPrepareDialog on every showing. onPrepareDialog either reports that
 * nothing is checked or starts a new MediaScanThread that reports to scanHandler.
 */
package com.obnorel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class YYMusicScanActivity extends Activity
{
	ImageButton backButton = null;

	Button scanButton = null;

	Button reverseButton = null;

	ListView fileList = null;

	String[] dirNames = null;

	/**
	 * Absolute folder paths, in the same order and count as the final dirNames.
	 */
	String[] scanPaths = null;

	View.OnClickListener backClickListener = new CloseClickListener2(this);

	/**
	 * One flag per list row, which toggleSelectAll keeps equal to the list's checked states.
	 */
	boolean[] checked;

	final Handler scanHandler = new ScanProgressHandler2(this);

	View.OnClickListener scanClickListener = new ShowDialogClickListener(this);

	Dialog scanDialog;

	View dialogView;

	private boolean allSelected = false;

	View.OnClickListener reverseClickListener = new ScanClickListener(this);

	private AlertDialog.Builder dialogBuilder;

	/**
	 * Flips between all and none, and the button text names the next action, so after selecting
	 * all it shows select_non. Every row from 0 to dirNames.length-1 is then set both in checked
	 * and in the ListView.
	 */
	public final void toggleSelectAll()
	{
		allSelected = (!allSelected);
		if (allSelected)
		{
			reverseButton.setText(R.string.select_non);
		}
		else
		{
			reverseButton.setText(R.string.select_all);
		}

		for (int i = 0, scanSize = dirNames.length; i < scanSize; i++)
		{
			checked[i]=allSelected;
			fileList.setItemChecked(i, checked[i]);
		}
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.scan_layout);

		List<String> dirNameList = new ArrayList<String>();
		List<String> absDirNameList = new ArrayList<String>();

		// collect the second-level directories below /mnt, where the devices of its time mounted
		// external storage: here below the folder that holds this device's external storage
		File fileMnt = new File(AppState.sdcardPath).getParentFile();
		if (fileMnt.isDirectory())
		{
			// File.list returns null on a read error, and that null is treated as zero entries.
			dirNames = fileMnt.list();
			for (int i = 0, scanSize = dirNames == null ? 0 : dirNames.length; i < scanSize; ++i)
			{
				File file = new File(fileMnt.getAbsolutePath() + File.separator + dirNames[i]);
				if (file.isDirectory())
				{
					String[] subFiles = file.list();
					if (subFiles != null && subFiles.length > 0)
					{
						for (int j = 0, len2 = subFiles.length; j < len2; ++j)
						{
							File sub = new File(file.getAbsolutePath() + File.separator + subFiles[j]);
							if (sub.isDirectory())
							{
								String absPath = sub.getAbsolutePath();
								absDirNameList.add(absPath);
								// Display names drop everything up to the first "/mnt", so
								// "/mnt/sdcard/Music" shows as "/sdcard/Music", while a path
								// without "/mnt" is shown whole.
								int pos = absPath.indexOf("/mnt");
								if (pos == -1)
								{
									dirNameList.add(absPath);
								}
								else
								dirNameList.add(absPath.substring(pos +"/mnt".length(), absPath.length()));
							}
						}
					}
				}
			}
		}

		// Until this line dirNames held the raw entries of the storage parent; from here it holds
		// display names that match scanPaths entry for entry.
		dirNames = dirNameList.toArray(new String[dirNameList.size()]);

		scanPaths = absDirNameList.toArray(new String[absDirNameList.size()]);

		
		checked = new boolean[dirNames.length];
		fileList = (ListView) this.findViewById(R.id.file_list);
		fileList.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_multiple_choice, dirNames));
		checked = new boolean[dirNames.length];
		fileList.setItemsCanFocus(false);
		fileList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		fileList.setOnItemClickListener(new ScanItemClickListener(this));
		
		backButton = (ImageButton) this.findViewById(R.id.btn_back);
		backButton.setOnClickListener(backClickListener);
		
		scanButton = (Button) this.findViewById(R.id.btn_scan);
		scanButton.setOnClickListener(scanClickListener);
		
		reverseButton = (Button) this.findViewById(R.id.btn_reverse);
		reverseButton.setOnClickListener(reverseClickListener);
		
		// Resetting to false before toggleSelectAll makes every row start checked and the button
		// read select_non.
		allSelected = false;
		toggleSelectAll();
		YYMusic.instance.register(this);
	}

	private static final int DIA_SCAN_DIALOG = 0;

	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
		case DIA_SCAN_DIALOG:
		{
			// Counters are zeroed here and again in onPrepareDialog, because Activity calls
			// onCreateDialog only on the first showing of an id, while onPrepareDialog runs on
			// every showing.
			MediaScanThread.musicNum = 0;
			MediaScanThread.checkedCount = 0;
			MediaScanThread.pendingCount = 0;
			dialogBuilder = new AlertDialog.Builder(this);
			dialogView = getLayoutInflater().inflate(R.layout.scandialog,(ViewGroup) findViewById(R.id.diacontainer));

			dialogBuilder.setView(dialogView);
			// The positive button starts as cancel; onPrepareDialog relabels it OK when nothing is
			// checked.
			dialogBuilder.setPositiveButton(R.string.button_cancel, new ScanDialogOkListener(this));

			scanDialog = dialogBuilder.create();
			scanDialog.setTitle(R.string.scaning_home_file);
			scanDialog.setCanceledOnTouchOutside(false);
			scanDialog.show();

			Log.d(getClass().getName(),"onCreateDialog");

			return scanDialog;
		}
		}
		// Ids other than DIA_SCAN_DIALOG produce no dialog.
		return null;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {

		case	DIA_SCAN_DIALOG:
		{
			MediaScanThread.musicNum = 0;
			MediaScanThread.checkedCount = 0;
			MediaScanThread.pendingCount = 0;
			// With no checked row, no scan is started and the dialog only reports that nothing was
			// selected.
			if (fileList.getCheckItemIds().length == 0) 
			{
				Button okButton = ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE);
				okButton.setText(R.string.button_ok);
				okButton.invalidate();
				
				dialog.setTitle(R.string.scan_home_file);
				TextView textView = (TextView)dialogView.findViewById(R.id.textView1);
				textView.setText(R.string.not_select_anything);
			}
			else 
			{
				Button okButton = ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE);
				okButton.setText(R.string.button_cancel);
				okButton.invalidate();
				
				dialog.setTitle(R.string.scaning_home_file);
				TextView textView = (TextView)dialogView.findViewById(R.id.textView1);
				textView.setText("");
				
				Log.d(getClass().getName(),"onPrepareDialog--------");
				// Each showing gets a fresh thread bound to scanHandler, which is given the list's
				// checked rows and the paths to scan before it starts.
				MediaScanThread.instance = null;
				MediaScanThread.instance = new MediaScanThread(scanHandler);
				MediaScanThread.instance.scanChecked(fileList, scanPaths);
				MediaScanThread.instance.start();
			}
		}
		break;
		}
		super.onPrepareDialog(id, dialog);
	}
}
