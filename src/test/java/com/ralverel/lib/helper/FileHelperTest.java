/*
 * Writes a TokenGetBean to TOKENGETBEAN_SAVE_PATH and reads its message back, then overwrites that
 * path with a fastjson JSONObject and expects readObject to return null.
 */
package com.ralverel.lib.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.evnevel.model.TokenGetBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileHelperTest {
    @Test
    public void savedTokenIsReadBackButAnotherLibrarysObjectIsNot() {
        TokenGetBean token = new TokenGetBean();
        token.setErrormsg("ok");
        FileHelper.writeObject(token, FileHelper.TOKENGETBEAN_SAVE_PATH);
        assertEquals("ok", ((TokenGetBean) FileHelper.readObject(FileHelper.TOKENGETBEAN_SAVE_PATH)).getErrormsg());

        // The same path now holds an object of another library's type, and reading it must yield
        // null rather than an object.
        FileHelper.writeObject(new JSONObject().fluentPut("status", 1), FileHelper.TOKENGETBEAN_SAVE_PATH);
        assertNull(FileHelper.readObject(FileHelper.TOKENGETBEAN_SAVE_PATH));
    }
}
