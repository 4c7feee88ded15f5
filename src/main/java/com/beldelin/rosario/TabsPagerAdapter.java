/*
 * Pager adapter for the prayer tabs; the tab count and titles both come from the orac_tabs string
 * array.
 */
package com.beldelin.rosario;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

class TabsPagerAdapter extends  FragmentStatePagerAdapter {
    private String[] tabTitles;

    TabsPagerAdapter(androidx.fragment.app.FragmentManager fm, Context context){
        super(fm);
        tabTitles = context.getResources().getStringArray(R.array.orac_tabs);
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public int getItemPosition(Object object)
    {
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return tabTitles[i];
    }

    @Override
    public Fragment getItem(int position) {
        // The tab index becomes the list type (0 all, 1 favorites, 2 general, 3 virgen), so
        // orac_tabs must list its titles in that order.
        return OracionListFragment.newInstance(position);
    }

}
