package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import account.AccountRequest;

import parcels.ParcelWriter;
import parcels.ParcelableBase;

public final class SignInRequest extends ParcelableBase {

    final int version;
    final AccountRequest payload;


    SignInRequest(int version, AccountRequest payload) {
        this.version = version;
        this.payload = payload;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, version);
        ParcelWriter.writeParcelable(parcel, 2, payload, flags, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    public static final Parcelable.Creator<SignInRequest> CREATOR = new SignInRequestCreator();

}
