/*
 * Stand-in for an internal of the sign-in library (obfuscated in the real one): the answer part
 * of a sign-in response, the connection result, as a safe parcelable.
 */
package account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class AccountResponse extends AbstractSafeParcelable {
    private final ConnectionResult connectionResult;

    public AccountResponse(ConnectionResult connectionResult) {
        this.connectionResult = connectionResult;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, connectionResult, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    public static final Parcelable.Creator<AccountResponse> CREATOR = new Parcelable.Creator<AccountResponse>() {
        @Override
        public AccountResponse createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            ConnectionResult connectionResult = null;

            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);

                if (SafeParcelReader.getFieldId(header) == 1)
                    connectionResult = SafeParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR);
                else
                    SafeParcelReader.skipUnknownField(parcel, header);
            }

            SafeParcelReader.ensureAtEnd(parcel, end);
            return new AccountResponse(connectionResult);
        }

        @Override
        public AccountResponse[] newArray(int size) {
            return new AccountResponse[size];
        }
    };
}
