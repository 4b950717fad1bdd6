package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import api.StatusHolder;

import com.google.android.gms.common.api.Status;

import java.util.List;

import parcels.ParcelWriter;
import parcels.ParcelableBase;

public final class ScopeListResult extends ParcelableBase implements StatusHolder {

    private final List scopes;
    private final String accountName;

    public ScopeListResult(List scopes, String accountName) {
        this.scopes = scopes;
        this.accountName = accountName;
    }

    @Override
    public final Status getStatus() {
        if (accountName != null) {
            return Status.r;
        } else {
            return Status.v;
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeStringList(parcel, 1, scopes, false);
        ParcelWriter.writeString(parcel, 2, accountName, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    public static final Parcelable.Creator<ScopeListResult> CREATOR = new ScopeListResultCreator();

}
