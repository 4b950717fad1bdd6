/*
 * Stand-in for an internal of the sign-in library (obfuscated in the real one): the account part
 * of a sign-in request, as a safe parcelable.
 */
package account;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class AccountRequest extends AbstractSafeParcelable {
    private final Account account;

    public AccountRequest(Account account) {
        this.account = account;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, account, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    public static final Parcelable.Creator<AccountRequest> CREATOR = new Parcelable.Creator<AccountRequest>() {
        @Override
        public AccountRequest createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            Account account = null;

            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);

                if (SafeParcelReader.getFieldId(header) == 1)
                    account = SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
                else
                    SafeParcelReader.skipUnknownField(parcel, header);
            }

            SafeParcelReader.ensureAtEnd(parcel, end);
            return new AccountRequest(account);
        }

        @Override
        public AccountRequest[] newArray(int size) {
            return new AccountRequest[size];
        }
    };
}
