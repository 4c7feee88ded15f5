/*
 * Hosts the prayer tabs: a ViewPager of OracionListFragment pages whose tab strip is built in code
 * and added to the activity's app bar layout, outside this fragment's own view. That strip belongs
 * to the activity's view tree, so onDestroyView has to remove it; otherwise each recreated view
 * would add another row of tabs. The favorites file is set up in onCreate, before any favorites
 * page reads it.
 */
package com.beldelin.rosario;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

public class OracionesFragment extends Fragment {

    private ViewPager viewPager;
    private com.google.android.material.tabs.TabLayout tabLayout;

    public OracionesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtilities.initFavoritesFile(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_oraciones, container, false);

        getActivity().setTitle(R.string.oraciones);

        tabLayout = new com.google.android.material.tabs.TabLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        tabLayout.setLayoutParams(params);
        int whiteTextColor = getResources().getColor(android.R.color.white);
        // White is 0xFFFFFFFF, so subtracting 0x55000000 gives 0xAAFFFFFF: the same white with
        // lower alpha for unselected tabs.
        tabLayout.setTabTextColors(whiteTextColor - 0x55000000, whiteTextColor);
        tabLayout.setSelectedTabIndicatorColor(whiteTextColor);
        ViewGroup appBarLay = (ViewGroup) getActivity().findViewById(R.id.app_b_lay);
        appBarLay.addView(tabLayout);

        viewPager = (ViewPager) rootView.findViewById(R.id.vp);
        viewPager.setAdapter(new TabsPagerAdapter(getActivity().getSupportFragmentManager(), getContext()));
        // Tab titles come from the pager adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        return rootView;
    }

    @Override
    public void onDestroyView(){
        ViewManager parent = (ViewManager) tabLayout.getParent();
        parent.removeView(tabLayout);
        super.onDestroyView();
    }

}
