/*
 * Top-bar contract; Navigation drives its visibility, menu button and title from each shown
 * screen's options.
 */
package ru.tormevex.navigation;

public interface INavbar {
	public void show();
	public void hide();
	
	public void showBackButton();
	public void hideBackButton();
	
	public void showMenuButton();
	public void hideMenuButton();
	
	public void setTitle(String text);
	public void setFont(String font);
}
