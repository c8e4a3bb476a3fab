/*
 * Serves the serial channel's calls for Bluetooth connections keyed by slot. onMethodCall reads
 * the slot and dispatches. Connect, read and readUntil each run on a fresh thread through
 * runInBackground. Writes go to a per-slot executor kept in writers. Discovery is answered later
 * by a broadcast receiver, and disconnect closes the connection at once. closeConnection changes
 * connections only while holding lock.
 */
package serial.async;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.IntentFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

/**
 * Handles the serial channel: each call's work runs on a background thread or on the slot's write
 * executor, and its result is completed on the main thread.
 */
public final class ConnectionManager implements MethodChannel.MethodCallHandler {
  public final BluetoothAdapter adapter;
  public final Activity activity;
  public MethodChannel channel;
  public final Object lock = new Object();
  public final Object connectLock = new Object();
  public final Map<String, Connection> connections = new HashMap<>();
  public final Map<String, ExecutorService> writers = new HashMap<>();

  public ConnectionManager(Activity activity, MethodChannel channel) {
    this.activity = activity;
    this.channel = channel;
    BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
    this.adapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
    // The channel's reference is what keeps this manager reachable once the caller drops its own.
    channel.setMethodCallHandler(this);
  }

  /**
   * Tries the secure socket, then the insecure one, and returns the first that connects; a socket
   * that failed is closed, and the last failure is thrown.
   */
  public static BluetoothSocket createSocket(BluetoothDevice device, UUID uuid) throws IOException {
    IOException failure = null;
    // The secure factory comes first, so the insecure socket is tried only after the secure one
    // has failed.
    for (Function1 factory : new Function1[] {new SocketFactoryFunction(0, uuid), new InsecureSocketFunction(uuid)}) {
      BluetoothSocket socket = null;
      try {
        socket = (BluetoothSocket) factory.invoke(device);
        socket.connect();
        return socket;
      } catch (IOException e) {
        // Each failure replaces the previous one, so when both attempts fail the insecure
        // attempt's exception is the one thrown.
        failure = e;
        // socket is still null when the factory itself threw, so only a socket that was created
        // gets closed; a failure to close is ignored so that the connect failure survives.
        if (socket != null) {
          try {
            socket.close();
          } catch (IOException ignored) {
          }
        }
      }
    }
    throw failure;
  }

  public final void closeConnection(String slot) {
    synchronized (lock) {
      // Because the entry is removed under lock, a repeated or unknown slot finds nothing and the
      // method returns quietly.
      Connection connection = connections.remove(slot);
      if (connection != null) {
        try {
          connection.socket.close();
        } catch (IOException ignored) {
        }
      }
    }
  }

  @Override
  public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // slot is read for every call and is null when the caller sent none.
    String slot = call.argument("slot");
    switch (call.method) {
      case "startDiscovery": {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The receiver is registered before discovery starts, and it holds result, so nothing is
        // answered here.
        activity.registerReceiver(new DiscoveryReceiver(new ArrayList(), this, activity, result), filter);
        adapter.startDiscovery();
        break;
      }
      case "connect":
        runInBackground(new ConnectTask(this, call.argument("address"), call.argument("uuid"), slot, call.argument("timeout"), result), result);
        break;
      case "write": {
        // The first write on a slot creates its executor and later writes reuse it, so every write
        // to one slot goes through the same executor.
        ExecutorService writer = writers.computeIfAbsent(slot, key -> (ExecutorService) new SocketFactoryFunction(1, key).invoke(key));
        // Writes skip runInBackground, so an exception that escapes WriteTask is not answered
        // through that handler.
        writer.execute(new WriteTask(this, slot, result, call.argument("data")));
        break;
      }
      case "read":
        runInBackground(new ReadAvailableTask(this, slot, result), result);
        break;
      case "readUntil":
        runInBackground(new ReadUntilDelimiterTask(this, slot, result, call.argument("delimiter")), result);
        break;
      case "disconnect":
        closeConnection(slot);
        // Answers true even when the slot had no connection.
        result.success(true);
        break;
      default:
        new ResultOrCancelRunnable(result, 2).run();
        break;
    }
  }

  // An exception that the task does not catch answers INTERNAL.
  private void runInBackground(Function0 task, MethodChannel.Result result) {
    Thread thread = new Thread(task::invoke);
    // The error reply is posted to the UI thread, so the result is completed on the main thread
    // even when the work fails.
    thread.setUncaughtExceptionHandler((t, e) -> activity.runOnUiThread(new ErrorReportRunnable(result, e, 1)));
    thread.start();
  }
}
