/*
 * Stack of screens with pop, push and replace operations. Navigation builds a default
 * implementation and hands it to the default screen manager.
 */
package ru.tormevex.navigation;

import java.util.List;

public interface IScreenStack {
	public int size();
	
	public List<AScreen> getScreenArray();
	
	public AScreen getCurrentScreen();
	
	public AScreen pop();
	
	public AScreen popToFirst();
	
	public void push(AScreen showingScreen, Integer menuPosition);
	
	public void replace(AScreen showingScreen, Integer menuPosition);
	
	public void replaceParent(AScreen showingScreen, Integer menuPosition);
	
	public void relpaceAll(AScreen showingScreen, Integer menuPosition);
}
