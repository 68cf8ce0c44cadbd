/*
 * Registers a fresh phone number and logs in with it, reads the personal home page, then checks
 * that a wrong password is refused. All calls go through the app's protocol classes to the server
 * TestServer starts. Code 1 marks success and code 0 a refusal.
 */
package com.dranorel.meilingge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dranorel.meilingge.Protocol.LoginProtocol;
import com.dranorel.meilingge.Protocol.PersonalHomePagerProtocl;
import com.dranorel.meilingge.Protocol.RegistProtocol;
import com.dranorel.meilingge.Protocol.RegistSmsProtocol;
import com.dranorel.meilingge.bean.LoginBean;
import com.dranorel.meilingge.bean.PersonalHomePagerBean;
import com.dranorel.meilingge.bean.RegistBean;
import com.dranorel.meilingge.bean.RegistSmsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register, log in and be refused with a wrong password, through the app's own protocol classes. */
@RunWith(RobolectricTestRunner.class)
public class ServerLoginTest {

    static {
        // Called in a static initializer, so it runs once when the class loads.
        TestServer.start();
    }

    @Test
    public void registeredUserLogsInAndWrongPasswordIsRefused() throws Exception {
        // The 137 prefix keeps these numbers apart from the 136 ones of ArticleJobsTest, and the
        // nanoTime digits differ between runs.
        String tel = String.format("137%08d", System.nanoTime() % 100000000L);

        RegistSmsBean sms = new RegistSmsProtocol(tel).loadData();
        assertEquals(1, sms.code);
        assertNotNull(sms.body);
        RegistBean reg = new RegistProtocol(tel, "fan" + tel, "secret1", "secret1").loadData();
        assertEquals(1, reg.code);

        LoginBean login = new LoginProtocol(tel, "secret1").loadData();
        assertEquals(1, login.code);
        assertNotNull(login.body.uid);
        // the session cookie from the login goes with later calls
        PersonalHomePagerBean home = new PersonalHomePagerProtocl(login.body.uid).loadData();
        // user_login 1 and the matching telephone show the server tied the request to the account
        // just logged in.
        assertEquals(1, home.body.user_login);
        assertEquals(tel, home.body.info.telephone);

        // The same number with a different password must come back with code 0.
        LoginBean wrong = new LoginProtocol(tel, "not-the-password").loadData();
        assertEquals(0, wrong.code);
    }
}
