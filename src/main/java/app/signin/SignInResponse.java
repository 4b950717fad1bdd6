/*
 * Sign-in reply parcel holding a version, a ConnectionResult and an AccountResponse in fields 1 to
 * 3, with getters for the two results. SignInResponseCreator decodes it, and SignInCallbacksStub
 * delivers it to onSignInResponse for transaction code 8.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import account.AccountResponse;

import com.google.android.gms.common.ConnectionResult;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class SignInResponse extends AbstractSafeParcelable {

    final int version;
    private final ConnectionResult connectionResult;
    private final AccountResponse accountResult;


    SignInResponse(int version, ConnectionResult connectionResult, AccountResponse accountResult) {
        this.version = version;
        this.connectionResult = connectionResult;
        this.accountResult = accountResult;
    }

    public final ConnectionResult getConnectionResult() {
        return connectionResult;
    }

    public final AccountResponse getAccountResult() {
        return accountResult;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, version);
        // Null results are skipped rather than written, so they decode back as null.
        SafeParcelWriter.writeParcelable(parcel, 2, connectionResult, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 3, accountResult, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    public static final Parcelable.Creator<SignInResponse> CREATOR = new SignInResponseCreator();

}
