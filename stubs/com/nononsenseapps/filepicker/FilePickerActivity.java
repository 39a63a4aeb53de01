/*
 * Stand-in for the nononsense file picker: a small directory chooser. It starts at the START_PATH
 * extra, lists the folders there (".." goes up), and "Select" returns the shown folder as a file Uri.
 */
package com.nononsenseapps.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilePickerActivity extends Activity {

    public static final String EXTRA_START_PATH = "nononsense.intent.START_PATH";

    File current;
    TextView pathView;
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only this extra is read: the mode, multiple-selection and create-folder extras that the
        // library's picker accepts are ignored, so one folder is all it can return.
        String start = getIntent().getStringExtra(EXTRA_START_PATH);
        current = new File(start != null ? start : "/");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        Button select = new Button(this);
        select.setText("Select");
        select.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(current)));
            finish();
        });
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            String name = adapter.getItem(position);
            open("..".equals(name) ? current.getParentFile() : new File(current, name));
        });
        root.addView(pathView);
        root.addView(select);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        open(current);
    }

    void open(File dir) {
        if (dir == null) {
            return;
        }
        current = dir;
        pathView.setText(dir.getPath());
        List<String> names = new ArrayList<>();
        File[] children = dir.listFiles(File::isDirectory);
        if (children != null) {
            for (File child : children) {
                names.add(child.getName());
            }
        }
        Collections.sort(names);
        if (dir.getParentFile() != null) {
            names.add(0, "..");
        }
        adapter.clear();
        adapter.addAll(names);
    }
}
