/*
 * Sends USER_LOGIN requests through NetworkTaskManager to GameServer. The listener writes what it
 * is told into answer as text, so one assertion compares the whole outcome. The login helper polls
 * until the callback has written something, and the test clears answer between the two logins.
 */
package com.lanravo.android.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.eldezo.Start;
import com.lanravo.BaseResponseListener;
import com.lanravo.android.core.User;
import com.lanravo.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NetworkTaskManagerTest {

    /** What a login request's callback was told. */
    private final StringBuilder answer = new StringBuilder();

    /**
     * Sends the credentials as a parameter map with format set to json. It then polls up to 50
     * times, 100 ms apart, idling the main looper where the callback runs. On timeout it returns
     * without error and leaves answer empty.
     */
    private void login(Application app, String username, String password) throws InterruptedException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("password", password);
        params.put("format", "json");
        NetworkTaskManager.getInstance(app).performRequest(NetworkTaskManager.RequestType.USER_LOGIN,
                new BaseResponseListener() {
                    @Override
                    public void onAuthenticated(User user, String sessionToken, boolean cashEnabled) {
                        // Records only whether the token is non-empty, so the assertion does not
                        // depend on the token's value.
                        answer.append("user ").append(user.username).append(" token ").append(sessionToken.length() > 0);
                    }

                    @Override
                    public void onFailureWithCode(int httpStatus, int errorCode, String message) {
                        // Records the server's error code and message, not the HTTP status, so the
                        // test can match the code against GameServer.STATUS_BAD_CREDENTIALS.
                        answer.append("failed ").append(errorCode).append(' ').append(message);
                    }

                    @Override
                    public void onSuccess(com.lanravo.ApiResponse response) {
                    }
                }, params);
        for (int i = 0; i < 50 && answer.length() == 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void loginRequestGetsTheUserTheServerFindsAndAWrongPasswordGetsItsCode() throws Exception {
        Application app = Start.prepareHost();
        GameServer.get().addUser("ann", "ann@example.com", "secret");

        login(app, "ann", "secret");
        assertEquals("user ann token true", answer.toString());
        assertTrue(GameServer.get().getRequestLog().toString().contains("USER_LOGIN"));

        // Without this reset, the poll in login would return at once because the first answer is
        // still there.
        answer.setLength(0);
        login(app, "ann", "wrong");
        // startsWith leaves the message after the code unchecked. The assertion's first argument
        // shows the whole answer if it fails.
        assertTrue(answer.toString(), answer.toString().startsWith("failed " + GameServer.STATUS_BAD_CREDENTIALS + " "));
    }
}
