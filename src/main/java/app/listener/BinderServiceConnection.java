/*
 * Stores the service carried by the bound ServiceBinder in the static
 * WordStudyHelper.musicService; a disconnect leaves that field as it was.
 */
package app.listener;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.dictionary.ServiceBinder;
import app.dictionary.WordStudyHelper;

public final class BinderServiceConnection implements ServiceConnection{
	
	public BinderServiceConnection() {
		super();
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service) {
        // If the binder is not a ServiceBinder, this cast throws ClassCastException.
        WordStudyHelper.musicService = ((ServiceBinder) service).service;
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
	}
}
