/*
 * Binder stub for the sign-in callbacks interface that decodes incoming transactions by code. Each
 * known code reads its typed arguments in order and checks for leftover data. Code 8 then passes
 * its SignInResponse to the abstract onSignInResponse. Unknown codes return false without writing
 * a reply.
 */
package app.signin;

import android.os.Parcel;

import binder.BinderStub;
import binder.ParcelCodec;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.ConnectionResult;

public abstract class SignInCallbacksStub extends BinderStub implements SignInCallbacks {
    public SignInCallbacksStub() {
        // Interface descriptor handed to the base stub.
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean dispatchTransact(int code, Parcel parcel, Parcel parcel2, int flags) {
        SignInResponse signInResponse;
        // The argument order within each case must match the caller's write order, because the
        // parcel is read sequentially.
        switch (code) {
            case 3:
                ConnectionResult connectionOutcome = ParcelCodec.readTyped(parcel, ConnectionResult.CREATOR);
                SignInResult signInResult = ParcelCodec.readTyped(parcel, SignInResult.CREATOR);
                ParcelCodec.enforceNoDataAvail(parcel);
                break;
            case 4:
            case 6:
                Status status = ParcelCodec.readTyped(parcel, Status.CREATOR);
                ParcelCodec.enforceNoDataAvail(parcel);
                break;
            case 7:
                status = ParcelCodec.readTyped(parcel, Status.CREATOR);
                GoogleSignInAccount googleSignInAccount = ParcelCodec.readTyped(parcel, GoogleSignInAccount.CREATOR);
                ParcelCodec.enforceNoDataAvail(parcel);
                break;
            case 8:
                signInResponse = ParcelCodec.readTyped(parcel, SignInResponse.CREATOR);
                ParcelCodec.enforceNoDataAvail(parcel);
                onSignInResponse(signInResponse);
                break;
            case 9:
                ScopeListResult scopeListResult = ParcelCodec.readTyped(parcel, ScopeListResult.CREATOR);
                ParcelCodec.enforceNoDataAvail(parcel);
                break;
            default:
                return false;
        }
        // Every handled code replies with a no-exception header and returns true.
        parcel2.writeNoException();
        return true;
    }
}
