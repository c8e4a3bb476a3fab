/*
 * Wraps an IBinder together with an interface descriptor string, and hands the wrapped binder back
 * from asBinder for code that expects an IInterface.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;

public class BinderProxy implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public BinderProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }
}
