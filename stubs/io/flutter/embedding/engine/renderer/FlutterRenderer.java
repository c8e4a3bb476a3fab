// Stand-in for Flutter's renderer, which draws through the native engine: prefetching the default
// font manager is the engine's work, so here it does nothing.
package io.flutter.embedding.engine.renderer;

public class FlutterRenderer {
  public static final class c_2 {
  }

  public void prefetchDefaultFontManager() {
  }
}
