package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import api.StatusHolder;

import com.google.android.gms.common.api.Status;

import parcels.ParcelWriter;
import parcels.ParcelableBase;

public final class SignInResult extends ParcelableBase implements StatusHolder {

    final int version;
    private int op;
    private Intent intent;

    public SignInResult() {
        this(2, 0, null);
    }

    @Override
    public final Status getStatus() {
        if (op == 0) {
            return Status.r;
        } else {
            return Status.v;
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, version);
        ParcelWriter.writeInt(parcel, 2, op);
        ParcelWriter.writeParcelable(parcel, 3, intent, flags, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    public static final Parcelable.Creator<SignInResult> CREATOR = new SignInResultCreator();


    SignInResult(int version, int op, Intent intent) {
        this.version = version;
        this.op = op;
        this.intent = intent;
    }
}
