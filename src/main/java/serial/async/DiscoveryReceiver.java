/*
 * The receiver only acts on two broadcasts: ACTION_FOUND and ACTION_DISCOVERY_FINISHED. The caller
 * supplies the shared list, and the same list is later handed to the result. Each found entry is a
 * two-key map of name and address.
 */
package serial.async;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Map;

import compat.IntentExtras;
import io.flutter.plugin.common.MethodChannel;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

// Collects discovered devices, reporting each new one over the channel,
// and completes the result with the list when discovery finishes.
public final class DiscoveryReceiver extends BroadcastReceiver {
  public final ArrayList foundDevices;
  public final ConnectionManager manager;
  public final Context context;
  public final MethodChannel.Result callback;

  public DiscoveryReceiver(ArrayList foundDevices, ConnectionManager manager, Context context, MethodChannel.Result callback) {
      this.foundDevices = foundDevices;
      this.manager = manager;
      this.context = context;
      this.callback = callback;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
     // A null intent gives a null action, which matches neither branch, so the broadcast is
     // ignored.
     String action = intent != null ? intent.getAction() : null;
      if (BluetoothDevice.ACTION_FOUND.equals(action)) {
          BluetoothDevice device = IntentExtras.getDevice(intent);
          if (device != null) {
              String name = device.getName();
              if (name == null) {
                  // A device that reports no name gets this fixed placeholder string.
                  name = "Desconhecido";
            }

              Map foundDevice = MapsKt.mapOf(
                  new Pair[]{
                     new Pair("name", name),
                     new Pair("address", device.getAddress())
                  }
              );
              // Duplicates are detected by address alone with a linear scan. For example, with the
              // list [{address A}, {address B}], a second sighting of B stops at index 1 and is
              // neither added nor reported.
              boolean isDuplicated = false;
              if (!foundDevices.isEmpty()) {
                 int i = 0;
                 int size = foundDevices.size();

                  while(i < size) {
                      Object element = foundDevices.get(i);
                      i++;
                      if (Intrinsics.areEqual(((Map)element).get("address"), device.getAddress())) {
                          isDuplicated = true;
                          break;
                      }
                  }
              }

              if (!isDuplicated) {
                  // The device is added before the channel check, so it stays in the list even if
                  // the channel is missing and the next line throws.
                  foundDevices.add(foundDevice);
                  MethodChannel channel = this.manager.channel;
                  if (channel != null) {
                      channel.invokeMethod("onDeviceFound", foundDevice, null);
                  } else {
                      // A missing channel raises Kotlin's uninitialized-property exception, and
                      // the explicit throw null below it is never reached.
                      Intrinsics.throwUninitializedPropertyAccessException("channel");
                      throw null;
                  }
              }
          }
      } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
          // The receiver unregisters through the context stored at construction, not the one
          // passed to onReceive. It then completes the result once, with every unique device
          // collected.
          this.context.unregisterReceiver(this);
          this.callback.success(foundDevices);
      }
  }
}
