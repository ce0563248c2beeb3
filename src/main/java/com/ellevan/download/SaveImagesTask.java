/*
 * Copies each listed file into StoryPictures under the public Pictures directory on a background
 * thread, behind a non-cancelable dialog that shows a per-file percentage and an "n/total"
 * counter. onPreExecute builds the dialog and finds its views, which doInBackground's UI posts and
 * onProgressUpdate then write to. doInBackground copies the paths in order and stops at the first
 * failure, keeping the exception text in errorMessage. onPostExecute dismisses the dialog and
 * calls onSuccess or onError. Each copied file is handed to MediaHelper.openMedia with an image
 * type.
 */
package com.ellevan.download;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calsavia.saver.pro.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SaveImagesTask extends AsyncTask<Void, Integer, Boolean> {
	FragmentActivity activity;
	ArrayList<String> paths;
	DownloadCallback callback;

	public SaveImagesTask(FragmentActivity activity, ArrayList<String> paths, DownloadCallback callback) {
		this.activity = activity;
		this.callback = callback;
		this.paths = paths;
	}

	/**
	 * Copies src to dst in 1024-byte chunks and publishes a percentage after each chunk, then
	 * opens dst as an image; a read or write failure is rethrown only after both streams are
	 * closed, while flush and close failures are just printed.
	 */
	private void copyFile(File src, File dst) throws IOException {
		int len;
		FileInputStream in = null;
		try {
			in = new FileInputStream(src);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			throw e1;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(dst);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			// The input stream is already open at this point, so it is closed before the failure
			// to open dst is rethrown.
			in.close();
			throw e1;
		}
		byte[] buf = new byte[1024];
		// Reset for each file so the opening publish of 0 passes the check in onProgressUpdate (0
		// != -1).
		this.lastProgress = -1;
		long totalLen = 0;
		int progress;
		int size = 0;
		try {
			// available() is taken as the file size; if it fails or gives 0, only the opening 0 is
			// published for this file.
			size = in.available();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		this.publishProgress(0);
		// A failed read or write ends the copy; the error is thrown once both files are closed.
		IOException copyError = null;
		while (true) {
			try {
				len = in.read(buf);
			} catch (IOException e1) {
				e1.printStackTrace();
				copyError = e1;
				len = -1;
			}
			if (len == -1)
				break;
			totalLen = totalLen + len;
			if (size > 0) {
				// The product is computed as a long, so large files don't overflow; with a size of
				// 2048, the first 1024-byte chunk gives 50 and the second gives 100.
				progress = (int) ((100 * totalLen) / size);
				this.publishProgress(progress);
			}
			try {
				out.write(buf, 0, len);
			} catch (IOException e1) {
				e1.printStackTrace();
				copyError = e1;
				break;
			}
		}
		try {
			out.flush();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			out.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			in.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (copyError != null)
			throw copyError;

		MediaHelper.openMedia(activity,dst,"image/*");

	}

	class ShowErrorRunnable implements Runnable {
		@Override
		public void run() {
			MediaHelper.showMessage(activity, "Error.. ");
		}
	}

	/**
	 * Number shown before the slash; it starts at 1 to match the "1/total" set in onPreExecute and
	 * grows after each successful copy, so after the first of three files the counter reads "2/3".
	 */
	int doneCount = 1;

	class UpdateCountRunnable implements Runnable {
		@Override
		public void run() {
			countView.setText(doneCount + "/" + totalCount);
		}
	}

	@Override
	public Boolean doInBackground(Void... params) {
		// The folder and any missing parents are created; each copy keeps its source file name, so
		// a file of the same name already there is overwritten.
		String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/StoryPictures";
		if (!new File(path).exists())
			new File(path).mkdirs();
		for (String p : paths) {
			File src = new File(p);
			File dst = new File(path + "/" + src.getName());
			try {
				copyFile(src, dst);
				doneCount++;
				activity.runOnUiThread(new UpdateCountRunnable());
			} catch (Exception e) {
				try {
					activity.runOnUiThread(new ShowErrorRunnable());
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
				} catch (Exception e2) {

				}
				e.printStackTrace();
				errorMessage = e.toString();
				return false;
			}
		}
		return true;
	}

	String errorMessage;

	@Override
	public void onPostExecute(Boolean result) {
		try {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		} catch (Exception e2) {

		}
		if (result)
			callback.onSuccess();
		else
			callback.onError(errorMessage);
		super.onPostExecute(result);
	}

	/**
	 * -1 means no percentage has been shown yet.
	 */
	int lastProgress = -1;

	@Override
	public void onProgressUpdate(Integer... progress) {
		int p = progress[0];
		// Only a changed value is shown, so repeated percentages within one file are skipped and the
		// next file's opening 0 still shows after the last file's 100.
		if (p != lastProgress) {
			progressBar.setProgress(p);
			progressText.setText(p + "%");
			lastProgress = p;
		}
		super.onProgressUpdate(progress);
	}

	ProgressDialog progressDialog;
	TextView progressText;
	TextView countView;
	int totalCount;

	@Override
	public void onPreExecute() {
		progressDialog = new ProgressDialog(activity, android.R.style.Theme_Translucent_NoTitleBar);

		View customProgressDialogView = activity.getLayoutInflater().inflate(R.layout.progress_dialog, null);

		progressDialog.show();
		progressDialog.setContentView(customProgressDialogView);
		progressDialog.setCancelable(false);

		progressBar = customProgressDialogView.findViewById(R.id.progressBar1);
		countView = customProgressDialogView.findViewById(R.id.tvCount);
		progressText = customProgressDialogView.findViewById(R.id.tvProgress);
		totalCount = paths.size();
		countView.setText("1/" + totalCount);
		super.onPreExecute();
	}

	ProgressBar progressBar;
}
