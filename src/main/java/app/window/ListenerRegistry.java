/*
 * Holds a StartupRunnable host together with a listener list and a raw map, both created empty.
 * The copy-on-write list lets listeners be iterated while others are added or removed.
 */
package app.window;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import serial.async.StartupRunnable;

public final class ListenerRegistry 
{
    public final StartupRunnable host;
	
	public static final class Token {
	}

    public final CopyOnWriteArrayList<RegistryListener> listeners = new CopyOnWriteArrayList<>();
	public final HashMap map = new HashMap();

    
    public ListenerRegistry(StartupRunnable host) {
        this.host = host;
    }
}
