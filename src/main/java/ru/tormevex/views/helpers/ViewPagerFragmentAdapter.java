/*
 * Serves fragments from a mutable list to a FragmentStatePagerAdapter and maps fragments no longer
 * in the list to POSITION_NONE, so the pager drops them when notified; add and remove do not
 * notify it themselves.
 */
package ru.tormevex.views.helpers;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerFragmentAdapter extends FragmentStatePagerAdapter {
	
	List<Fragment> pages = new ArrayList<Fragment>();

	public ViewPagerFragmentAdapter(FragmentManager fm) {
		super(fm);
	}
	
	/**
	 * A null list keeps the empty ArrayList; otherwise the given list is stored by reference, so
	 * outside changes to it change the pages.
	 */
	public ViewPagerFragmentAdapter(FragmentManager fm, List<Fragment> pages) {
		this(fm);
		if(pages!=null) {
			this.pages = pages;
		}
	}

	@Override
	public int getCount() {
		return pages.size();
	}
	
	public void add(Fragment fragment) {
		pages.add(fragment);
	}
	
	public void add(int position, Fragment fragment) {
		pages.add(position, fragment);
	}
	
	public void remove(int position) {
		pages.remove(position);
	}

	@Override
	public Fragment getItem(int position) {
		return pages.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		int idx = pages.indexOf(object);
		return idx==-1?POSITION_NONE:idx;
	}
	
	/**
	 * Ignores the saved state, so no fragments or their saved state are restored from it after
	 * recreation.
	 */
	@Override
    public void restoreState(Parcelable state, ClassLoader loader) {}
}
