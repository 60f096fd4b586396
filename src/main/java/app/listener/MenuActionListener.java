package app.listener;

import android.view.MenuItem;

import com.selvilia.amcword2000tch.MainActivity;

import app.dictionary.ActionModeDialog;
import app.dictionary.CommandListener;
import app.dictionary.InputValueCallback;
import app.dictionary.WordExplainFragment;

/**
 * Handles a menu item click by type. Type 0 dispatches "getSelectText" to the current tab's
 * fragment as a CommandListener and ends the activity's action mode. Any other type evaluates a
 * script that returns window.getSelection() as a string in the host WordExplainFragment's web
 * view, passes the result to InputValueCallback 1, and ends that fragment's action mode.
 */
public final class MenuActionListener implements MenuItem.OnMenuItemClickListener{
	public final int type;
	public final Object target;
	
	public MenuActionListener(int type, Object target) {
		super();
		this.type = type;
		this.target = target;
	}


	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		switch(type) {
			case 0:
				String mainTab = MainActivity.tabManager.currentTab.tag;
				MainActivity activity = (MainActivity) target;
				// The fragment is looked up by the current tab's tag. If none is found, the
				// dispatch is skipped, but the action mode still ends.
				CommandListener commandListener = (CommandListener) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.tabManager.currentTab.tag);
	            if(commandListener != null){
	                commandListener.dispatch(null, "getSelectText", "");
	            }
				// actionMode must be non-null here, or this line throws NullPointerException.
				activity.actionMode.finish();
				activity.actionMode = null;
				return false;
			default:
				WordExplainFragment fragment = ((ActionModeDialog)target).host;
		    	// JavaScript is switched on before the script runs. The selection string reaches
		    	// the callback asynchronously, after the action mode below is finished.
		    	fragment.webView.getSettings().setJavaScriptEnabled(true);
		    	fragment.webView.evaluateJavascript("(function(){return window.getSelection().toString()})()", 
		    			new InputValueCallback(1, fragment));
		    	fragment.actionMode.finish();
		    	fragment.actionMode = null;
				// Returning false leaves the click unconsumed, so the menu's normal handling still
				// proceeds.
				return false;
		}
	}
}
