/*
 * Backs a tabbed pager with fragments and titles added in order through addFragment, and serves
 * each page's fragment and tab title by position.
 */
package sfit.ir.bodybuilding_student.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * This list runs parallel to fragments: addFragment appends to both, so index i holds the
     * title of fragment i.
     */
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    public void addFragment(Fragment frag, String title) {
        fragments.add(frag);
        titles.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The index is valid only for positions below getCount, which both lists share.
        return titles.get(position);
    }
}
