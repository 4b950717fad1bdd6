/*
 * Sign-in request parcel carrying a version number in field 1 and an AccountRequest payload in
 * field 2. SignInRequestCreator decodes the same layout, and SignInServiceProxy sends it.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import account.AccountRequest;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class SignInRequest extends AbstractSafeParcelable {

    final int version;
    final AccountRequest payload;


    SignInRequest(int version, AccountRequest payload) {
        this.version = version;
        this.payload = payload;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, version);
        // With false, a null payload is omitted instead of written, so it reads back as null.
        SafeParcelWriter.writeParcelable(parcel, 2, payload, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    public static final Parcelable.Creator<SignInRequest> CREATOR = new SignInRequestCreator();

}
