/*
 * Result holding a list of scope strings and an account name. It is written as a safe parcel with
 * the list in field 1 and the name in field 2, and ScopeListResultCreator reads it back.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;

import com.google.android.gms.common.api.Status;

import java.util.List;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class ScopeListResult extends AbstractSafeParcelable implements Result {

    private final List scopes;
    private final String accountName;

    public ScopeListResult(List scopes, String accountName) {
        this.scopes = scopes;
        this.accountName = accountName;
    }

    @Override
    public final Status getStatus() {
        // Status depends only on accountName: non-null means success and null means canceled,
        // whatever the scope list holds.
        if (accountName != null) {
            return Status.RESULT_SUCCESS;
        } else {
            return Status.RESULT_CANCELED;
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The object header records the total length, so readers can skip fields they do not know.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeStringList(parcel, 1, scopes, false);
        SafeParcelWriter.writeString(parcel, 2, accountName, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    public static final Parcelable.Creator<ScopeListResult> CREATOR = new ScopeListResultCreator();

}
