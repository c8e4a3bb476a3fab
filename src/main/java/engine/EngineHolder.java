/*
 * Holds one FlutterEngine so a task can reach it after construction.
 */
package engine;

import io.flutter.embedding.engine.FlutterEngine;

public final class EngineHolder {
  public final FlutterEngine engine;

  public EngineHolder(FlutterEngine engine) {
    this.engine = engine;
  }
}
