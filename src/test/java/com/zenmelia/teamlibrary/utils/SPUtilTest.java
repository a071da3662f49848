/*
 * Registers and signs in through Host, then checks that the account, token and last sign-in kept
 * by SPUtil read back as objects. It also checks that they match the user and token records in the
 * Backend rule's server store.
 */
package com.zenmelia.teamlibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.LastUser;
import com.evnevel.model.TokenModel;
import com.evnevel.model.UserModel;
import com.evnevel.Backend;
import com.evnevel.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** SPUtil's object round trip, as LoginActivity keeps the account for the later screens. */
@RunWith(RobolectricTestRunner.class)
public class SPUtilTest {
    @Rule
    public final Backend backend = new Backend();


    @Test
    public void loginKeepsAccountAndTokenForLaterReads() throws Exception {
        Host.register("runner", "secret1");
        Host.login("runner", "secret1");
        JSONObject user = backend.server.store.find("users", "username", "runner");

        // getNowUser gives back the account stored at sign-in, with the server's uid and the
        // registered email.
        UserModel saved = ProtocolBill.getInstance().getNowUser();
        assertEquals(user.getString("uid"), saved.getUid());
        assertEquals("runner", saved.getUsername());
        assertEquals("runner@example.com", saved.getEmail());
        TokenModel savedToken = (TokenModel) SPUtil.getObjectFromShare("key_token");
        assertEquals(user.getString("uid"), savedToken.getUid());
        assertEquals(user.getString("uid"), backend.server.store.find("tokens", "token", savedToken.getToken()).getString("uid"));
        // LastUser keeps the name and the password exactly as they were entered.
        LastUser last = (LastUser) SPUtil.getObjectFromShare("key_last_user");
        assertEquals("runner", last.getText());
        assertEquals("secret1", last.getPwd());

        // saving null removes the token; the last user's token is then used
        SPUtil.saveObjectToShare("key_token", null);
        // After null is saved, reading the key gives null rather than failing.
        assertNull(SPUtil.getObjectFromShare("key_token"));
        assertEquals(savedToken.getToken(), ProtocolBill.getInstance().getNowToken());
    }
}
