package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import account.AccountRequest;

import parcels.ParcelReader;

public final class SignInRequestCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int version = 0;
        AccountRequest request = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 1) {
                version = ParcelReader.readInt(parcel, header);
            } else if (fieldId != 2) {
                ParcelReader.skipUnknownField(parcel, header);
            } else {
                request = ParcelReader.createParcelable(parcel, header, AccountRequest.CREATOR);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new SignInRequest(version, request);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInRequest[size];
    }
}
