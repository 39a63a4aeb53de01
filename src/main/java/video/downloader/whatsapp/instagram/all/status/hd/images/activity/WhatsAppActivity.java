/*
 * Hosts a single WhatsappVideoFragment inside a ViewPager, under a header titled with the WhatsApp
 * videos string. onCreate applies night mode and the header colour, hides the tab strip and the
 * option label, and calls setUp to build a TabPagerAdapter holding one fragment and its title. The
 * back button is handled by BackClickListener. The activity field refers to this instance and is
 * set again in onResume.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import helper.common.utils.CommonUtils;

import app.ui.listener.BackClickListener;
import app.ui.adapter.TabPagerAdapter;
import app.util.AppUtils;
import app.util.PrefsManager;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.fragments.WhatsappVideoFragment;

/**
 * Suppresses deprecation warnings for the FragmentPagerAdapter behaviour constant used in setUp.
 */
@SuppressWarnings("deprecation")
public class WhatsAppActivity extends AppCompatActivity {

    public ImageView backButton;
    public TabLayout tabLayout;
    public TextView titleView;
    public ViewPager viewPager;
    public WhatsAppActivity activity;
    public TextView optionNameView;

    @Override
    public void attachBaseContext(Context newBase) {
        try {
            String value = PrefsManager.getInstance().prefs.getString("selectedLanguageCode", "");
            if (value.length() == 0)
                newBase = CommonUtils.setLocale(newBase, "en");
            else
                newBase = CommonUtils.setLocale(newBase, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyNightMode(this);
        setContentView(R.layout.activity_whatsapp);
        activity = this;
        CommonUtils.applyHeaderColor(this, findViewById(R.id.head));

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        // With only one page, the tab strip is not shown.
        tabLayout.setVisibility(View.GONE);

        // The option label gets its text but stays hidden.
        optionNameView = findViewById(R.id.tvOptionName);
        optionNameView.setText(getString(R.string.whatsapp));
        optionNameView.setVisibility(View.GONE);

        backButton = findViewById(R.id.imBack);
        titleView = findViewById(R.id.tvTitle);
        titleView.setText(getString(R.string.whatsapp_videos));

        setUp(viewPager);
        backButton.setOnClickListener(new BackClickListener(this));
    }

    /**
     * fragmentList and titleList are filled together so that index 0 pairs the fragment with its
     * title. The adapter is attached only after both are added.
     */
    private void setUp(ViewPager viewPager) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed
        // lifecycle state.
        TabPagerAdapter adapter = new TabPagerAdapter(activity.getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        WhatsappVideoFragment fragment = new WhatsappVideoFragment();
        String title = getResources().getString(R.string.videos);
        adapter.fragmentList.add(fragment);
        adapter.titleList.add(title);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reassigns the shared activity reference each time the screen comes back to the
        // foreground.
        activity = this;
    }
}
