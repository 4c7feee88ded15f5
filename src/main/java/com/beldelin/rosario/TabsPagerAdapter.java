package com.beldelin.rosario;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.n;

/**
 * One page per title in R.array.orac_tabs. The page index is passed on unchanged as the list type.
 */
class TabsPagerAdapter extends  n {
    private String[] tabTitles;

    TabsPagerAdapter(androidx.fragment.app.i fm, Context context){
        super(fm);
        tabTitles = context.getResources().getStringArray(R.array.orac_tabs);
    }

    @Override
    public int a() {
        return tabTitles.length;
    }

    @Override
    public int a(Object object)
    {
        return super.a(object);
    }

    @Override
    public CharSequence a(int i) {
        return tabTitles[i];
    }

    @Override
    public Fragment c(int position) {
        // The position doubles as OracionListFragment's list type: 0 all, 1 favorites, 2 general,
        // 3 virgen.
        return OracionListFragment.newInstance(position);
    }

}
