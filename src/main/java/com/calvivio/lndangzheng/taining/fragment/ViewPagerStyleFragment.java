/*
 * Builds a tabbed pager for the child columns of the menu id passed in the arguments. onCreate
 * queries the content provider for rows whose ParentID matches "menuId". For each row, in cursor
 * order, it records the columnName as a tab title and asks FragmentFactory for a page fragment of
 * the row's typeid, handing it the column id, name, dataurl and isLun. initView then gives the
 * titles and fragments to TabPageIndicatorAdapter and links the indicator to the pager.
 */
package com.calvivio.lndangzheng.taining.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.olive.widget.viewpagerindicator.TabPageIndicator;
import com.calvivio.dangzheng.Fragment.FragmentFactory;
import com.calvivio.lndangzheng.taining.R;
import com.calvivio.lndangzheng.taining.adapter.TabPageIndicatorAdapter;
import com.calvivio.lndangzheng.taining.dao.TaiNingContentProvider;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerStyleFragment extends Fragment {
    private List<Fragment> fragmentList;
    private String[] TITLE;
    private View myView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            fragmentList = new ArrayList<Fragment>();
            Cursor mCursor = getActivity().getContentResolver().query(TaiNingContentProvider.COLUMN_URI, null,
                    "ParentID = ?", new String[]{bundle.getString("menuId")}, null);
            System.out.println("mCursor.count" + mCursor.getCount());
            // Titles are sized from the row count and i advances once per row, so TITLE and
            // fragmentList stay index-aligned: the third row supplies both the third tab title and
            // the third page.
            TITLE = new String[mCursor.getCount()];
            int i = 0;
            if (mCursor != null && mCursor.moveToFirst()) {
                while (!mCursor.isAfterLast()) {
                    int id = mCursor.getInt(mCursor
                            .getColumnIndex("columnId"));
                    String cname = mCursor.getString(mCursor
                            .getColumnIndex("columnName"));
                    TITLE[i] = cname;
                    i++;
                    String mtype = mCursor.getString(mCursor
                            .getColumnIndex("typeid"));
                    Bundle b = new Bundle();
                    // The column id is passed as a string under "menuId", the same key this
                    // fragment reads, so a child page built this way can use it as the parent id
                    // for its own query.
                    b.putString("menuId", id + "");
                    b.putString("columnname", cname);
                    b.putString("url", mCursor.getString(mCursor
                            .getColumnIndex("dataurl")));
                    b.putInt("isLun", mCursor.getInt(mCursor
                            .getColumnIndex("isLun")));
                    fragmentList.add(FragmentFactory.getInstance().createFragment(getActivity(),
                            mtype, b)
                    );
                    mCursor.moveToNext();
                }
            }
            mCursor.close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (myView == null) {
            myView = inflater.inflate(R.layout.fragment_main, container, false);
            initView();
        }
        return myView;
    }

    public void initView() {
        // getChildFragmentManager makes the page fragments owned by this fragment rather than by
        // the activity.
        FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getChildFragmentManager(), TITLE, fragmentList);
        ViewPager pager = (ViewPager) myView.findViewById(R.id.pager_main);
        pager.setAdapter(adapter);
        TabPageIndicator indicator = (TabPageIndicator) myView.findViewById(R.id.indicator_main);
        indicator.setViewPager(pager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
