package ifex.www.agnaindia.com.ifex.Fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ifex.www.agnaindia.com.ifex.R;

/**
 * The events tab: the two days' sessions as two tabs, opening on the day named by the "name"
 * argument ("day1" or "day2"). With only two pages the pager keeps both created, so Day1 has
 * loaded its static speaker list even when day 2 is shown.
 */
public class events_list extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_events_list, container, false);
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.day_pager);
        viewPager.setAdapter(new DayAdapter(getChildFragmentManager()));
        viewPager.setOffscreenPageLimit(1);
        String name = getArguments() != null ? getArguments().getString("name") : null;
        viewPager.setCurrentItem("day2".equals(name) ? 1 : 0);
        TabLayout tabLayout = (TabLayout) v.findViewById(R.id.day_tabs);
        tabLayout.setupWithViewPager(viewPager);
        return v;
    }

    class DayAdapter extends FragmentPagerAdapter {

        DayAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new Day1() : new day2();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Day 1" : "Day 2";
        }
    }
}
