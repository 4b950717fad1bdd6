/*
 * Decodes a SignInRequest from a safe parcel, looping over tagged fields up to the end recorded in
 * the header.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import account.AccountRequest;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInRequestCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        AccountRequest request = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            // Id 1 is the version and id 2 the AccountRequest; any other id is skipped. Missing
            // fields leave version 0 and a null request.
            if (fieldId == 1) {
                version = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                request = SafeParcelReader.createParcelable(parcel, header, AccountRequest.CREATOR);
            }
        }
        // Rejects a parcel whose read position overshoots or falls short of the recorded end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInRequest(version, request);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInRequest[size];
    }
}
