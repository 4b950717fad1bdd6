package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import account.AccountResponse;

import connection.ConnectionOutcome;

import parcels.ParcelReader;

public final class SignInResponseCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int version = 0;
        ConnectionOutcome connectionResult = null;
        AccountResponse accountResult = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 1) {
                version = ParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                connectionResult = ParcelReader.createParcelable(parcel, header, ConnectionOutcome.CREATOR);
            } else if (fieldId != 3) {
                ParcelReader.skipUnknownField(parcel, header);
            } else {
                accountResult = ParcelReader.createParcelable(parcel, header, AccountResponse.CREATOR);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new SignInResponse(version, connectionResult, accountResult);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInResponse[size];
    }
}
