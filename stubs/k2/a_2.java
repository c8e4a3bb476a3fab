// Stand-in for the coroutine library's closed marker: the one shared object, private in that library.
package k2;

public final class a_2 {
  public static final Object a = new Object();

  private a_2() {
  }
}
