/*
 * Client-side proxy for the sign-in service binder. signIn writes the request and then the
 * callbacks binder, and sends them as transaction 12.
 */
package app.signin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BinderProxy;
import binder.ParcelCodec;

public final class SignInServiceProxy extends BinderProxy {

    SignInServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.signin.internal.ISignInService");
    }

    public final void signIn(SignInRequest signInRequest, SignInCallbacks signInCallbacks) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelCodec.writeTyped(data, signInRequest);
        // The callbacks object travels as a binder so the service can call back into it.
        ParcelCodec.writeBinder(data, signInCallbacks);
        transact(12, data);
    }

}
