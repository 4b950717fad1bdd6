/*
 * Sign-in result parcel with a version, an int op and an optional Intent in fields 1 to 3. Its
 * Status reports success only when op is 0.
 */
package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class SignInResult extends AbstractSafeParcelable implements Result {

    final int version;
    private int op;
    private Intent intent;

    public SignInResult() {
        // Default instance: version 2, op 0 (so getStatus reports success) and no Intent.
        this(2, 0, null);
    }

    @Override
    public final Status getStatus() {
        // Any non-zero op, for example 4, yields RESULT_CANCELED rather than a status carrying
        // that value.
        if (op == 0) {
            return Status.RESULT_SUCCESS;
        } else {
            return Status.RESULT_CANCELED;
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, version);
        SafeParcelWriter.writeInt(parcel, 2, op);
        // A null Intent is left out of the parcel.
        SafeParcelWriter.writeParcelable(parcel, 3, intent, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    public static final Parcelable.Creator<SignInResult> CREATOR = new SignInResultCreator();


    SignInResult(int version, int op, Intent intent) {
        this.version = version;
        this.op = op;
        this.intent = intent;
    }
}
