/*
 * Help screen built in code: the help text sits in a TextView padded 16 dp on every side inside a
 * ScrollView, so long text scrolls.
 */
package com.calsavia.saver.pro;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ellevan.download.MediaHelper;

/**
 * Help screen: how to use the app.
 */
public class FastAcc extends AppCompatActivity {
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle(R.string.help_title);
        TextView textView = new TextView(this);
        textView.setText(R.string.help_text);
        // dpToPx multiplies by display density, e.g. 16 dp at density 2.0 gives 32 px; the cast
        // drops any fraction.
        int padding = (int) MediaHelper.dpToPx(16.0f, this);
        textView.setPadding(padding, padding, padding, padding);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
