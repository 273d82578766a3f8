/*
 * Feeds a ViewPager from a caller-supplied list of View objects and uses each view itself as the
 * page key, so isViewFromObject is plain equality and getItemPosition is the view's current list
 * index. Pages can be rotated or removed in the list, and notifyDataSetChanged then makes the
 * pager re-place or drop them. A page width comes first from a per-position map, then from one
 * shared width, then from the PagerAdapter default.
 */
package ru.tormevex.views.helpers;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewPagerAdapter   extends PagerAdapter {

	/**
	 * Held by reference and changed in place by the move and remove methods; it must be set before
	 * the pager asks for the count.
	 */
	List<View> pages;
	
	private Float pageWidth=null;
	private Map<Integer,Float> pageWidths = new HashMap<Integer, Float>();

	public ViewPagerAdapter() { }
	
	public ViewPagerAdapter(List<View> pages) {
		setPages(pages);
	}
	
	public void setPages(List<View> pages) {
		this.pages = pages;
	}
	
	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public int getItemPosition(Object object) {
		// A view no longer in the list gets POSITION_NONE, so the pager destroys it on the next
		// notifyDataSetChanged; a moved view reports its new index.
		int index = pages.indexOf(object);
		return index >= 0 ? index : POSITION_NONE;
	}	
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		ViewPager viewPager = (ViewPager) container;
		View view = (View) object;
		viewPager.removeView(view);
	}
	
	
	@Override
	public Object instantiateItem(View container, int position) {
		View view = pages.get(position);
		ViewPager viewPager = (ViewPager) container;
		viewPager.addView(view, 0);
		return view;
	}

	/**
	 * Returns the page at the given position, or null if the position is out of range
	 * @param item
	 * @return
	 */
	public View getPage(int item) {
		return ((item>=0) && (item<pages.size()))?pages.get(item):null;
	}
	
	/**
	 * Rotates [A,B,C] to [B,C,A] without notifying the pager, so the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void moveItemFromStartToEnd() {
		View v = pages.get(0);
		pages.remove(0);
		pages.add(v);
	}
	
	public void moveItemFromEndToStart() {
		View v = pages.get(pages.size()-1);
		pages.remove(pages.size()-1);
		pages.add(0,v);
	}
	
	public void removeItem(int position) {
		pages.remove(position);
		notifyDataSetChanged();
	}
	
	public void setPageWidth(float pageWidth) {
		this.pageWidth = pageWidth;
	}
	
	public void setPageWidth(int position, float pageWidth) {
		pageWidths.put(position, pageWidth);
	}
	
	/**
	 * Widths are keyed by position, not by view. With setPageWidth(0.8f) and setPageWidth(2,
	 * 0.5f), position 2 gets 0.5 and every other position gets 0.8, even after pages are rotated.
	 */
	@Override
	public float getPageWidth(int position) {
		if(pageWidths.containsKey(position)) {
			return pageWidths.get(position);
		} else if(pageWidth!=null) {
			return pageWidth;
		} else {
			return super.getPageWidth(position);
		}
	}
	
	
	
}
