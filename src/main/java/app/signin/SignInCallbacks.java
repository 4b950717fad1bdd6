package app.signin;

import android.os.IInterface;

/**
 * The callbacks a sign-in service answers through; SignInCallbacksStub receives them.
 */
public interface SignInCallbacks extends IInterface {
    /**
     * Arrives as transaction code 8 on SignInCallbacksStub, as SignInTest checks.
     */
    void onSignInResponse(SignInResponse response);
}
