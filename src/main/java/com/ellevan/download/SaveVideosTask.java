/*
 * Copies each listed file into StoryVideos under the public Movies directory on a background
 * thread, with the same progress dialog, percentage and "n/total" counter as the image task. A
 * failed copy is handled inside copyFile, which records the error and lets the loop go on to the
 * remaining paths. Whether any copy failed decides which callback method onPostExecute calls after
 * dismissing the dialog. Each copied file is opened through MediaHelper with a video type.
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SaveVideosTask extends AsyncTask<Void, Integer, Boolean> {
	FragmentActivity activity;
	ArrayList<String> paths;
	DownloadCallback callback;

	public SaveVideosTask(FragmentActivity activity, ArrayList<String> paths, DownloadCallback callback) {

		this.paths = paths;
		this.activity = activity;
		this.callback = callback;

	}

	/**
	 * Every IOException is handled here and nothing is thrown: open streams are closed, an error
	 * message is posted to the UI thread, the dialog is dismissed and the text is kept in
	 * errorMessage, so a later failure overwrites an earlier one.
	 */
	private void copyFile(File src, File dst) {
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(src);

			out = new FileOutputStream(dst);

			byte[] buf = new byte[1024];
			int len;
			this.lastProgress = -1;
			long totalLen = 0;
			int progress;
			int length = in.available();
			this.publishProgress(0);
			while ((len = in.read(buf)) != -1) {
				totalLen = totalLen + len;
				if (length > 0) {
					// Computed as a long; a 4096-byte file reports 25, 50, 75 and 100 over its
					// four chunks.
					progress = (int) ((100 * totalLen) / length);
					this.publishProgress(progress);
				}
				out.write(buf, 0, len);
			}
			out.flush();
			out.close();
			in.close();
			MediaHelper.openMedia(activity,dst,"video/*");
		} catch (IOException e) {
			try {
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			} catch (IOException e2) {
			}
			activity.runOnUiThread(new ShowErrorRunnable());
			try {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			} catch (Exception e2) {

			}
			e.printStackTrace();
			errorMessage = e.toString();
		}
	}

	class ShowErrorRunnable implements Runnable {
		@Override
		public void run() {
			MediaHelper.showMessage(activity, "Error.. ");
		}
	}

	/**
	 * Starts at 1 to match the "1/total" set in onPreExecute, and rises after every path whether
	 * or not its copy failed.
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
		// The folder and any missing parents are created; copies keep their source names and
		// overwrite any same-named file there.
		String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/StoryVideos";
		if (!new File(path).exists())
			new File(path).mkdirs();
		for (String p : paths) {
			File src = new File(p);
			File dst = new File(path + "/" + src.getName());
			copyFile(src, dst);
			doneCount++;
			activity.runOnUiThread(new UpdateCountRunnable());
		}
		// A failed copy leaves its message here, so onPostExecute takes the onError branch.
		return errorMessage == null;
	}

	String errorMessage;

	@Override
	public void onPostExecute(Boolean result) {
		// Exceptions from dismissing the dialog or thrown by the callback itself are swallowed.
		try {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			if (result)
				callback.onSuccess();
			else
				callback.onError(errorMessage);
		} catch (Exception e) {

		}
		super.onPostExecute(result);
	}

	int lastProgress = -1;

	@Override
	public void onProgressUpdate(Integer... progress) {
		int p = progress[0];
		// Only a changed value is shown, so repeated percentages are skipped and the next file's
		// opening 0 still shows after the last file's 100.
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
