/*
 * Joins prefix and name directly; for example, "bt-" and "a" give "bt-a".
 */
package app.window;

public final class ThreadNames {
	public static String format(String prefix, String name) {
		return prefix + name;
	}
}
