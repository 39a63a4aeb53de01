/*
 * Writes the dialog's current choice into selection[0], the array shared with
 * BookmarkClickListener. The rb_bm button sets "bookmark", and any other checked id sets
 * "speeddial".
 */
package app.ui.listener;

import android.widget.RadioGroup;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

public class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final String[] selection;


    public RadioCheckListener(MainActivity mainActivity, String[] selection) {
        this.selection = selection;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.rb_bm) {
            selection[0] = "bookmark";
        } else {
            selection[0] = "speeddial";
        }
    }
}
