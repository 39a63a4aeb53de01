/*
 * Serves fragments and tab titles from two public lists that the caller fills.
 */
package app.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments with their titles, kept in two parallel lists.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Page i uses fragmentList[i] and titleList[i], so both lists must be filled in the same
     * order; a missing title makes getPageTitle throw IndexOutOfBoundsException.
     */
    public final List<Fragment> fragmentList = new ArrayList<>();
    public final List<String> titleList = new ArrayList<>();

    public TabPagerAdapter(@NonNull FragmentManager manager, int behavior) {
        super(manager, behavior);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
