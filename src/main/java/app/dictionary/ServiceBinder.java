/*
 * Binder that holds a PlayMusicService, so a client bound to it can reach the service object.
 */
package app.dictionary;

import android.os.Binder;

import com.selvilia.xyword2000library.PlayMusicService;

public final class ServiceBinder extends Binder {
    public final PlayMusicService service;

    public ServiceBinder(PlayMusicService service) {
        super();
        this.service = service;
    }
}
