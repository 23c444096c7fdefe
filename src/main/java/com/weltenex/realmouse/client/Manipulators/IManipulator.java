/*
 * Base for each input screen: inflates its layout once with no parent, exposes it through view(),
 * leaves the screen orientation to subclasses and gives empty resume and pause.
 */
package com.weltenex.realmouse.client.Manipulators;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class IManipulator implements IMouseControllerUser {
	private final View _view;
	
	public IManipulator(Context context, int layoutId) {
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService( 
			    Context.LAYOUT_INFLATER_SERVICE );  
		
		_view = inflater.inflate(layoutId, null);
	}
	
	public final View view() {
		return _view;
	}
	
	public abstract int orientation();

    @Override
    public void resume() {};
    @Override
    public void pause() {};
}
