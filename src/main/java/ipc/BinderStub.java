package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

// Base binder stub; transactions are dispatched to onRequest.
public class BinderStub extends Binder implements IInterface {
  public BinderStub(String interfaceName) {
    this.attachInterface(this, interfaceName);
  }

  @Override
  public final IBinder asBinder() {
    return this;
  }

  @Override
  public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    // Codes above the user range are offered to the framework first.
    if (code > IBinder.LAST_CALL_TRANSACTION) {
      if (super.onTransact(code, data, reply, flags)) {
        return true;
      }
    } else {
      // User-range codes must carry this stub's descriptor; enforceInterface throws
      // SecurityException on a mismatch before onRequest reads the parcel.
      data.enforceInterface(this.getInterfaceDescriptor());
    }

    // Framework codes the base class did not handle also reach onRequest.
    return onRequest(code, data, reply);
  }

  public boolean onRequest(int code, Parcel data, Parcel reply) {
    throw null;
  }

}
