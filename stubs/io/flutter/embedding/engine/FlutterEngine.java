// Stand-in for Flutter's engine, a host that is not served here: it only holds its renderer.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public class FlutterEngine {
  public final FlutterRenderer renderer;

  public FlutterEngine(FlutterRenderer renderer) {
    this.renderer = renderer;
  }
}
