package app.window;

/**
 * A listener held by ListenerRegistry.
 */
public interface RegistryListener {
}
