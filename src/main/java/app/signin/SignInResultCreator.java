/*
 * Rebuilds a SignInResult from a safe parcel, reading the version, op and Intent by field id until
 * the end recorded in the header.
 */
package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInResultCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int op = 0;
        int version = 0;
        Intent intent = null;
        // Fields may arrive in any order, and unknown ids are skipped. Unlike the no-argument
        // constructor's version 2, a parcel without field 1 yields version 0. A parcel without
        // field 2 yields op 0, so getStatus reports success.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    op = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    intent = SafeParcelReader.createParcelable(parcel, header, Intent.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if the read position differs from the end recorded in the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInResult(version, op, intent);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInResult[size];
    }
}
