/*
 * Side-menu contract that Navigation enables, disables and selects from each screen's options.
 * When close returns true, the back key closes the menu instead of leaving the screen.
 */
package ru.tormevex.navigation;

import android.view.MenuItem;

public interface IMenu {
	public interface IMenuItemClickHandler {
		public void click(Integer position, MenuItem menuItem);
	}
	
	public boolean open();
	public boolean close();
	
	public void setItemClickHandler(IMenuItemClickHandler handler);
	
	public void enable();
	public void disable();
	
	public void redraw();
	public void setSelection(int position);
	
	public int getMenuIcon(); 
}
