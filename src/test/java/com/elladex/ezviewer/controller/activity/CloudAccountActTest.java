/*
 * Robolectric tests that drive the cloud login screen through its views against a stub server
 * restarted before each test. They check the login's toasts and whether the screen closes, how the
 * server's push registration follows the account that logs in, the remembered accounts, when the
 * login button is enabled, and the language, register, forget and back controls. Each login is
 * awaited with TestUtil.waitFor until a toast shows.
 */
package com.elladex.ezviewer.controller.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.app.phone.mobileez4view.R;
import com.elladex.base.http.HttpUrl;
import com.elladex.ezviewer.TestUtil;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.elladex.stubserver.AccountHandler;
import com.elladex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudAccountActTest {

    @Before
    public void setUp() throws Exception {
        StubServer.restart();
    }

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    private static CloudAccountAct_ open() {
        return Robolectric.buildActivity(CloudAccountAct_.class).setup().get();
    }

    private static void logIn(final CloudAccountAct_ act, String name, String password, boolean closes) throws Exception {
        act.etName.setText(name);
        act.etPass.setText(password);
        act.btnLogin.performClick();
        // Any toast counts as the end of the login, so a test that logs in twice must reset the
        // toasts in between.
        TestUtil.waitFor(new TestUtil.Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // closes is true when the login is expected to succeed and finish the screen.
        assertEquals(closes, act.isFinishing());
    }

    @Test
    public void rightAccountMovesThePushToItAndIsRememberedNewestFirst() throws Exception {
        logIn(open(), "alice", "alice123", true);
        assertEquals("Logged in", ShadowToast.getTextOfLatestToast());
        // The empty prefix is the server path used when no language is chosen; the language test
        // reads the /cn one.
        Set<String> regIds = AccountHandler.regIdsOf("", "alice");
        assertEquals(1, regIds.size());

        CloudAccountAct_ act = open();
        assertEquals("alice", act.etName.getText().toString());
        // Without this reset the first login's toast would satisfy logIn's wait at once.
        ShadowToast.reset();
        logIn(act, "bob", "bob456", true);
        assertTrue(AccountHandler.regIdsOf("", "alice").isEmpty());
        // Bob now holds exactly the registration ids Alice had, so the push moved rather than
        // being added.
        assertEquals(regIds, AccountHandler.regIdsOf("", "bob"));

        act = open();
        assertEquals("bob", act.etName.getText().toString());
        assertEquals(2, act.mLvAccount.getAdapter().getCount());
        // Newest first: bob is at position 0 and alice, the older login, at 1.
        assertEquals("alice", act.mLvAccount.getAdapter().getItem(1));
    }

    @Test
    public void wrongPasswordToastsTheRefusalAndStays() throws Exception {
        CloudAccountAct_ act = open();
        logIn(act, "alice", "wrong", false);
        assertEquals(ErrorCodeUtils.getStringByErrorCode(act, ErrorCodeUtils.CLOUD_E_PASSWORD_WRONG, false),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginIsEnabledOnlyWithNameAndPassword() {
        CloudAccountAct_ act = open();
        assertFalse(act.btnLogin.isEnabled());
        act.etName.setText("alice");
        // A name alone does not enable the button; a password is needed as well.
        assertFalse(act.btnLogin.isEnabled());
        act.etPass.setText("x");
        assertTrue(act.btnLogin.isEnabled());
        act.etPass.setText("");
        assertFalse(act.btnLogin.isEnabled());
    }

    @Test
    public void changingTheNameClearsThePassword() {
        CloudAccountAct_ act = open();
        act.etName.setText("alice");
        act.etPass.setText("secret");
        // Setting the same name again is no change and must keep the password.
        act.etName.setText("alice");
        assertEquals("secret", act.etPass.getText().toString());
        // append changes the name, which must empty the password.
        act.etName.append("x");
        assertEquals("", act.etPass.getText().toString());
    }

    @Test
    public void withoutNetworkOnlyTheDisconnectIsToasted() throws Exception {
        CloudAccountAct_ act = open();
        // With no active network the screen must report the disconnect instead of calling the
        // server.
        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        logIn(act, "alice", "alice123", false);
        // Gives any late request time to show a second toast, which the count below would catch.
        TestUtil.idle(500);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(act.getString(R.string.network_disconnect), ShadowToast.getTextOfLatestToast());
        assertTrue(AccountHandler.regIdsOf("", "alice").isEmpty());
    }

    @Test
    public void rememberedAccountsDropDownFromTheCheckBox() throws Exception {
        logIn(open(), "alice", "alice123", true);
        CloudAccountAct_ act = open();
        // A different name, so that picking the remembered account visibly replaces it.
        act.etName.setText("someone");
        act.mCbChoiceAccount.performClick();
        assertEquals(View.VISIBLE, act.mDropDownArea.getVisibility());
        act.mLvAccount.performItemClick(null, 0, 0);
        assertEquals("alice", act.etName.getText().toString());
        assertEquals(View.GONE, act.mDropDownArea.getVisibility());
        assertFalse(act.mCbChoiceAccount.isChecked());

        act.mCbChoiceAccount.performClick();
        // A click on the screen's root layout must also fold the list away.
        act.findViewById(R.id.rl_act_account).performClick();
        assertEquals(View.GONE, act.mDropDownArea.getVisibility());
    }

    @Test
    public void chosenLanguagesServerIsUsedForTheNextLogin() throws Exception {
        CloudAccountAct_ act = open();
        act.llSelectLanguage.performClick();
        // The second item of the language dialog selects zh, whose login goes to the /cn path of
        // the server instead of the default one.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("zh", ((TextView) act.mTextView1).getText().toString());
        logIn(act, "alice", "alice123", true);
        assertEquals(1, AccountHandler.regIdsOf("/cn", "alice").size());
        assertTrue(AccountHandler.regIdsOf("", "alice").isEmpty());
    }

    @Test
    public void registerAndForgetOpenTheCloudsPages() {
        CloudAccountAct_ act = open();
        act.findViewById(R.id.acaRegistered).performClick();
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Register opens a browser view of the cloud's register page, built on HttpUrl.baseUrl.
        assertEquals(HttpUrl.baseUrl + "/register", intent.getDataString());
        act.mAcaForgetPassWord.performClick();
        assertEquals(HttpUrl.baseUrl + "/forget", shadowOf(act).getNextStartedActivity().getDataString());
    }

    @Test
    public void backClosesTheScreen() {
        CloudAccountAct_ act = open();
        act.mAcaBack.performClick();
        assertTrue(act.isFinishing());
    }
}
