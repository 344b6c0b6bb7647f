/*
 * Measures the bytes held under the app's cache folder and shows them. On a Clean click it empties
 * that folder and shows the measured size as freed. Both size() and delete() walk the folder tree
 * recursively, and after a clean the text switches from a "Junk:" figure to a "Freed:" one.
 */
package com.valdafen.batterysaver.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.valdafen.batterysaver.R;

import java.io.File;

/**
 * Shows the size of the app's cache files and deletes them on Clean.
 */
public class JunkCleanerActivity extends AppCompatActivity {

    TextView tvJunkSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_cleaner);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Junk Cleaner");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        tvJunkSize = findViewById(R.id.tvJunkSize);
        tvJunkSize.setText("Junk: " + Formatter.formatFileSize(this, size(getCacheDir())));
        findViewById(R.id.btnClean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Measured before deleting, since the folder is empty afterwards and a later
                // size() would give 0.
                long freed = size(getCacheDir());
                delete(getCacheDir());
                tvJunkSize.setText("Freed: " + Formatter.formatFileSize(JunkCleanerActivity.this, freed));
            }
        });
    }

    /**
     * Bytes of the files under a folder.
     */
    private static long size(File dir) {
        long size = 0;
        // listFiles() gives null when the path is not a readable folder, which counts as zero
        // bytes. For example, a 100-byte file beside a subfolder holding a 50-byte file totals
        // 150.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? size(file) : file.length();
            }
        }
        return size;
    }

    /**
     * Deletes what a folder holds, and keeps the folder.
     */
    private static void delete(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // A folder is emptied first because File.delete() removes only empty folders.
                    delete(file);
                }
                file.delete();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
