/*
 * Checks the account flows end to end against a local AccountServer. These are visitor login, the
 * check of the stored token on restart, transfer codes, Google and Facebook bind, login and
 * unbind, and logout. Each test first hands the SDK the server URL, then calls PlatformZW with a
 * function number and reads the replies in arrival order. Log lines from the server and the
 * sign-in libraries are counted to prove how many requests were made.
 */
package com.game.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.game.platform.model.Account;
import com.game.server.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class AccountTest extends AppTestBase {
    /**
     * Some tests replace this with a server that has no stored users or uses another key.
     * stopServer always stops whichever server is current.
     */
    private AccountServer server;

    @Before
    public void startServer() throws Exception {
        server = new AccountServer(APP_KEY);
        launch();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What the game does on each start: hands the account server's URL to the SDK. */
    private void launch() throws Exception {
        // Function 1 answers once per call. Its reply must be consumed here, or every later
        // nextLua would return the answer to the call before.
        PlatformZW.doIdfaInfo(1, server.getUrl());
        nextLua();
    }

    /** success|openId|token|google|facebook|email|code, split. */
    private String[] login() throws Exception {
        PlatformZW.login(2);
        String answer = nextLua();
        assertTrue(answer, answer.startsWith("success|"));
        // The -1 limit keeps trailing empty fields, so an account with no Google or Facebook id
        // still gives seven slots. Index 6 is the transfer code.
        return answer.split("\\|", -1);
    }

    private String google(String type, int resultCode, String id) throws Exception {
        PlatformZW.loginGoogle(3, type);
        // A null id means no result Intent at all, as when the user cancels.
        return signInResult(resultCode, id == null ? null : new Intent().putExtra("id", id));
    }

    private String facebook(String type, int resultCode, String userId) throws Exception {
        PlatformZW.loginFacebook(4, type);
        return signInResult(resultCode, userId == null ? null : new Intent().putExtra("user_id", userId));
    }

    /** The sign-in screen's result comes back through AppActivity.onActivityResult. */
    private String signInResult(int resultCode, Intent data) throws Exception {
        // The SDK must already have started a screen for a result. Receiving its result through
        // the shadow makes the activity call onActivityResult.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return nextLua();
    }

    @Test
    public void visitorLoginIsStoredAndCheckedOnNextStart() throws Exception {
        String[] first = login();
        assertFalse(first[1].isEmpty());
        assertFalse(first[6].isEmpty());
        assertEquals(first[2], Account.get().getToken());

        // After a restart, the SDK checks the stored token instead of creating a visitor. That is
        // why getVisitor is logged only once and verifyToken once with errorCode 200.
        restartApp();
        launch();
        String[] again = login();
        assertEquals(first[1], again[1]);
        assertEquals(1, logs("AccountServer", "getVisitor").size());
        assertEquals(1, logs("AccountServer", "verifyToken -> {\"errorCode\":200").size());
    }

    @Test
    public void refusedTokenClearsTheStoredUser() throws Exception {
        login();
        // The new server has no record of the token stored by the first login, so the check on the
        // next start is refused.
        server.stop();
        server = new AccountServer(APP_KEY);
        restartApp();
        launch();
        PlatformZW.login(2);
        assertEquals("TokenFaild", nextLua());
        assertTrue(TextUtils.isEmpty(Account.get().getToken()));
        assertEquals("", Account.get().getOpenID());
        // the refused login answers once: what Lua gets next is the answer to the next login
        login();
    }

    @Test
    public void eachAnswerReachesTheFunctionOfItsOwnCall() throws Exception {
        // Both calls are made before either reply is read. The log of function numbers then proves
        // that login's reply went to function 2 and not to loadAd's function.
        PlatformZW.login(2);
        PlatformZW.loadAd(5);
        nextLua();
        nextLua();
        assertEquals(1, logs("Cocos2dxLuaJavaBridge", "function 2 <- success|").size());

        PlatformZW.loginGoogle(3, "bind");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("id", "g-3"));
        PlatformZW.loadAd(6);
        nextLua();
        nextLua();
        assertEquals(1, logs("Cocos2dxLuaJavaBridge", "function 3 <- success|").size());
    }

    @Test
    public void transferCodeLogsIntoItsAccount() throws Exception {
        String[] visitor = login();
        // Both transfer-code calls take the visitor's code and must find the same openId; each one
        // looks it up once on the server.
        PlatformZW.loginYinji(5, visitor[6]);
        assertEquals(visitor[1], nextLua().split("\\|")[1]);
        PlatformZW.loginYjCode(6, visitor[6]);
        assertEquals(visitor[1], nextLua().split("\\|")[1]);
        assertEquals(2, logs("AccountServer", "searchOpenId -> {\"errorCode\":200").size());

        PlatformZW.loginYinji(5, "00000000x");
        assertEquals("faild", nextLua());
        PlatformZW.loginYjCode(6, "00000000x");
        assertEquals("faild", nextLua());
    }

    @Test
    public void googleBindThenLoginAfterLogout() throws Exception {
        String[] visitor = login();
        // Binding keeps the visitor's openId and puts the Google id in field 3.
        String[] bound = google("bind", Activity.RESULT_OK, "g-1").split("\\|", -1);
        assertEquals("success", bound[0]);
        assertEquals(visitor[1], bound[1]);
        assertEquals("g-1", bound[3]);

        // Logout clears the user, so the login that follows can find the account only through the
        // bound Google id.
        PlatformZW.logout(7);
        String[] loggedIn = google("login", Activity.RESULT_OK, "g-1").split("\\|", -1);
        assertEquals("success", loggedIn[0]);
        assertEquals(visitor[1], loggedIn[1]);
        assertEquals(loggedIn[2], Account.get().getToken());
    }

    @Test
    public void googleRefusesWhatIsNotItsToDo() throws Exception {
        login();
        // The order matters here. Logging in with an id that was never bound answers "NoAccount".
        // Binding the same id a second time answers "Already". A cancelled sign-in with no data
        // answers "faild".
        assertEquals("NoAccount", google("login", Activity.RESULT_OK, "g-unbound"));
        assertTrue(google("bind", Activity.RESULT_OK, "g-2").startsWith("success|"));
        assertEquals("Already", google("bind", Activity.RESULT_OK, "g-2"));
        assertEquals("faild", google("login", Activity.RESULT_CANCELED, null));
    }

    @Test
    public void facebookBindThenLoginAfterLogout() throws Exception {
        String[] visitor = login();
        String[] bound = facebook("bind", Activity.RESULT_OK, "fb-1").split("\\|", -1);
        assertEquals(visitor[1], bound[1]);
        // The Facebook id sits in field 4, and binding asks the graph for "me" exactly once.
        assertEquals("fb-1", bound[4]);
        assertEquals(1, logs("GraphRequest", "me").size());

        PlatformZW.logout(7);
        String[] loggedIn = facebook("login", Activity.RESULT_OK, "fb-1").split("\\|", -1);
        assertEquals(visitor[1], loggedIn[1]);
    }

    @Test
    public void facebookCancelAndErrorReachLua() throws Exception {
        assertEquals("cancel", facebook("login", Activity.RESULT_CANCELED, null));
        // RESULT_OK without a user id is reported as "error", which Lua can tell apart from a
        // cancel.
        assertEquals("error", facebook("login", Activity.RESULT_OK, null));
    }

    @Test
    public void unbindEmptiesTheIdAndEndsItsLogin() throws Exception {
        login();
        google("bind", Activity.RESULT_OK, "g-7");
        facebook("bind", Activity.RESULT_OK, "fb-7");

        PlatformZW.removeBingGoogle(8);
        String[] afterGoogle = nextLua().split("\\|", -1);
        assertEquals("success", afterGoogle[0]);
        // Unbinding Google answers with the full account line: field 3 is emptied and the Facebook
        // id stays.
        assertEquals("", afterGoogle[3]);
        assertEquals("fb-7", afterGoogle[4]);
        PlatformZW.removeBingFaceBook(9);
        assertEquals("", nextLua().split("\\|", -1)[4]);

        assertEquals("NoAccount", google("login", Activity.RESULT_OK, "g-7"));
        assertEquals("NoAccount", facebook("login", Activity.RESULT_OK, "fb-7"));
    }

    @Test
    public void logoutClearsTheUserSoTheNextLoginIsAVisitorAgain() throws Exception {
        login();
        PlatformZW.logout(7);
        assertTrue(TextUtils.isEmpty(Account.get().getToken()));
        // Logout also revokes Google access and logs out of Facebook, once each.
        assertEquals(1, logs("GoogleSignInClient", "revokeAccess").size());
        assertEquals(1, logs("LoginManager", "logOut").size());
        login();
        // A second getVisitor request shows that the next login created a visitor again.
        assertEquals(2, logs("AccountServer", "getVisitor").size());
    }

    @Test
    public void wrongSignIsRefused() throws Exception {
        server.stop();
        // A server with a different key answers the visitor request with errorCode 403, which Lua
        // sees as "faild".
        server = new AccountServer("another key");
        launch();
        PlatformZW.login(2);
        assertEquals("faild", nextLua());
        assertEquals(1, logs("AccountServer", "getVisitor -> {\"errorCode\":403").size());
    }
}
