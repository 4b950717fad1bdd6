package app.signin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import account.AccountRequest;
import account.AccountResponse;
import binder.ParcelCodec;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Interface token the callbacks binder checks on every transaction.
     */
    private static final String CALLBACKS = "com.google.android.gms.signin.internal.ISignInCallbacks";

    private final SignInRequest request = new SignInRequest(1, new AccountRequest(new Account("a@mail.example", "com.google")));
    private final SignInResponse response = new SignInResponse(1, new ConnectionResult(0), new AccountResponse(new ConnectionResult(4)));

    /**
     * Parcelables are compared by the bytes they write.
     */
    private static byte[] bytes(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    private static Object readBack(Parcelable value, Parcelable.Creator<?> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Rewinds, so the creator reads from the start of what was written.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void eachParcelableReadsBackThroughItsCreator() {
        Parcelable[] values = {request, response, new SignInResult(2, 1, new Intent("x")), new ScopeListResult(Arrays.asList("email", "profile"), "a@mail.example")};
        Parcelable.Creator<?>[] creators = {SignInRequest.CREATOR, SignInResponse.CREATOR, SignInResult.CREATOR, ScopeListResult.CREATOR};

        // A round trip must write back exactly the same bytes, field order included.
        for (int i = 0; i < values.length; i++)
            assertArrayEquals(bytes(values[i]), bytes((Parcelable) readBack(values[i], creators[i])));
    }

    @Test
    public void statusIsSuccessOrCancelled() {
        assertEquals(Status.RESULT_SUCCESS, new SignInResult().getStatus());
        // A null third argument gives RESULT_CANCELED.
        assertEquals(Status.RESULT_CANCELED, new SignInResult(2, 1, null).getStatus());
        assertEquals(Status.RESULT_SUCCESS, new ScopeListResult(Arrays.asList("email"), "a@mail.example").getStatus());
        // A null account name gives RESULT_CANCELED.
        assertEquals(Status.RESULT_CANCELED, new ScopeListResult(Arrays.asList("email"), null).getStatus());
    }

    private static class Callbacks extends SignInCallbacksStub {
        SignInResponse received;

        @Override
        public void onSignInResponse(SignInResponse response) {
            received = response;
        }
    }

    @Test
    public void signInSendsCode12WithTheRequestAndTheCallbacksBinder() throws Exception {
        Object[] sent = new Object[3];
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Fails the transaction unless the proxy wrote the service token first.
                data.enforceInterface("com.google.android.gms.signin.internal.ISignInService");
                sent[0] = code;
                sent[1] = ParcelCodec.readTyped(data, SignInRequest.CREATOR);
                // In process, the callbacks binder reads back as the same object.
                sent[2] = data.readStrongBinder();
                reply.writeNoException();
                return true;
            }
        };
        Callbacks callbacks = new Callbacks();
        new SignInServiceProxy(service).signIn(request, callbacks);

        // signIn uses transaction code 12.
        assertEquals(12, sent[0]);
        assertArrayEquals(bytes(request), bytes((SignInRequest) sent[1]));
        assertSame(callbacks, sent[2]);
    }

    private static boolean call(IBinder callbacks, int code, Parcelable... values) throws Exception {
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        data.writeInterfaceToken(CALLBACKS);
        for (Parcelable value : values) ParcelCodec.writeTyped(data, value);
        data.setDataPosition(0);
        // transact returns false for a code the stub does not handle.
        boolean answered = callbacks.transact(code, data, reply, 0);
        // Rethrows any exception the callee wrote into the reply.
        if (answered) reply.readException();
        return answered;
    }

    @Test
    public void callbacksAnswerCode8WithTheResponseAcknowledgeTheOthersTheyKnowAndRefuseTheRest() throws Exception {
        Callbacks callbacks = new Callbacks();
        assertTrue(call(callbacks, 8, response));
        assertArrayEquals(bytes(response), bytes(callbacks.received));

        // Codes 3, 4, 6, 7 and 9 are accepted; only 8 stores a response.
        assertTrue(call(callbacks, 3, new ConnectionResult(0), new SignInResult()));
        assertTrue(call(callbacks, 4, Status.RESULT_SUCCESS));
        assertTrue(call(callbacks, 6, Status.RESULT_CANCELED));
        // A null parcelable is written as a typed null and is accepted.
        assertTrue(call(callbacks, 7, Status.RESULT_SUCCESS, null));
        assertTrue(call(callbacks, 9, new ScopeListResult(Arrays.asList("email"), null)));
        // Code 5 is unknown and is refused.
        assertFalse(call(callbacks, 5));
    }
}
