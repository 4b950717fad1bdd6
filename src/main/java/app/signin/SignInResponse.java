package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import account.AccountResponse;

import connection.ConnectionOutcome;

import parcels.ParcelWriter;
import parcels.ParcelableBase;

public final class SignInResponse extends ParcelableBase {

    final int version;
    private final ConnectionOutcome connectionResult;
    private final AccountResponse accountResult;


    SignInResponse(int version, ConnectionOutcome connectionResult, AccountResponse accountResult) {
        this.version = version;
        this.connectionResult = connectionResult;
        this.accountResult = accountResult;
    }

    public final ConnectionOutcome getConnectionResult() {
        return connectionResult;
    }

    public final AccountResponse getAccountResult() {
        return accountResult;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, version);
        ParcelWriter.writeParcelable(parcel, 2, connectionResult, flags, false);
        ParcelWriter.writeParcelable(parcel, 3, accountResult, flags, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    public static final Parcelable.Creator<SignInResponse> CREATOR = new SignInResponseCreator();

}
