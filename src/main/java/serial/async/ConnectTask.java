/*
 * Opens a Bluetooth socket to a device address for a service UUID on a background thread, and
 * stores it as the connection for a named slot. Socket creation runs under the manager's connect
 * lock. The swap of the slot's connection runs under its general lock, so readers and writers see
 * either the old connection or the new one. The outcome goes to the channel result on the UI
 * thread: true on success, CONNECTION_FAILED on an I/O error. Nothing is reported when the manager
 * has no activity.
 */
package serial.async;

import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public final class ConnectTask implements Function0 {
  public final ConnectionManager manager;
  public final String address;
  public final String uuidString;
  public final String slot;
  public final int timeout;
  public final MethodChannel.Result callback;

  public ConnectTask(ConnectionManager manager, String address, String uuidString, String slot, int timeout, MethodChannel.Result callback) {
    this.manager = manager;
    this.address = address;
    this.uuidString = uuidString;
    this.slot = slot;
    this.timeout = timeout;
    this.callback = callback;
  }

  @Override
  public final Object invoke() {
      try {
            BluetoothAdapter adapter = manager.adapter;
            // With no adapter the device stays null and is still passed on to createSocket.
            BluetoothDevice device = adapter != null ? adapter.getRemoteDevice(address) : null;
          // An invalid UUID string throws IllegalArgumentException, which the IOException handler
          // does not catch, so it propagates out of invoke.
          UUID uuid = UUID.fromString(uuidString);
          // Discovery is cancelled before the socket is created.
          if (adapter != null && adapter.isDiscovering()) {
              adapter.cancelDiscovery();
          }

          BluetoothSocket socket;
          synchronized(manager.connectLock) {
              Intrinsics.checkNotNull(uuid);
              // Holding connectLock serialises socket creation across concurrent connect tasks.
              socket = ConnectionManager.createSocket(device, uuid);
          }

          InputStream inputStream = socket.getInputStream();
          OutputStream outputStream = socket.getOutputStream();
          synchronized(manager.lock) {
              // Any existing connection in the slot is closed first, so the put replaces it rather
              // than leaving it open.
              manager.closeConnection(slot);
              manager.connections.put(slot, new Connection(socket, inputStream, outputStream, timeout, 8));
          }

          Activity activity = manager.activity;
          if (activity != null) {
                // Kind 1 completes the result with true.
                activity.runOnUiThread(new ResultOrCancelRunnable(callback, 1));
              return Unit.INSTANCE;
          }
          return Unit.INSTANCE;
      } catch (IOException e) {
          Activity activity = manager.activity;
          if (activity != null) {
              // Kind 1 reports the failure as CONNECTION_FAILED with the exception's message.
              activity.runOnUiThread(new IoErrorRunnable(callback, e, 1));
              return Unit.INSTANCE;
          }
          return Unit.INSTANCE;
      }
  }
}
