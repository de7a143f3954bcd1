/*
 * Pins down how FastJsonUtils reads the server's reply envelope: a status field that means success
 * only when it is 1, and a data field that may be text, an object or an array.
 */
package com.belrero.lib.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordalix.ZHHX.model.UserMDL;

import org.junit.Test;

public class FastJsonUtilsTest {
    @Test
    public void statusOneIsSuccessAndAnythingElseIsFailure() {
        // Both the number 1 and the string "1" count as success for getJsonStatu.
        assertTrue(FastJsonUtils.getJsonStatu(JSON.parseObject("{\"status\":1}")));
        assertTrue(FastJsonUtils.getJsonStatu(JSON.parseObject("{\"status\":\"1\"}")));
        assertTrue(FastJsonUtils.getJsonStatuByInt(JSON.parseObject("{\"status\":1}")));
        assertFalse(FastJsonUtils.getJsonStatu(JSON.parseObject("{\"status\":0,\"msg\":\"x\"}")));
        // A non-numeric status and a null object both give false rather than throwing.
        assertFalse(FastJsonUtils.getJsonStatu(JSON.parseObject("{\"status\":\"no\",\"msg\":\"busy\"}")));
        assertFalse(FastJsonUtils.getJsonStatuByInt(JSON.parseObject("{\"status\":\"no\"}")));
        assertFalse(FastJsonUtils.getJsonStatu(null));
    }

    @Test
    public void dataIsReadAsTextObjectOrList() {
        JSONObject text = JSON.parseObject("{\"status\":1,\"data\":\"http://a/b\",\"msg\":\"ok\",\"remain\":\"3\"}");
        assertEquals("http://a/b", FastJsonUtils.getData(text));
        assertEquals("ok", FastJsonUtils.getErrMsg(text));
        assertEquals("3", FastJsonUtils.getString(text, "remain"));
        // Reading a field inside data gives null when data is plain text, and the array parser
        // gives an empty list there.
        assertNull(FastJsonUtils.getDataString(text, "url"));
        assertTrue(FastJsonUtils.parseDataArrayJSON(text, UserMDL.class).isEmpty());

        JSONObject object = JSON.parseObject("{\"status\":1,\"data\":{\"phone\":\"138\",\"url\":\"u\"}}");
        assertEquals("u", FastJsonUtils.getDataString(object, "url"));
        assertEquals("138", FastJsonUtils.parseDataObjectJSON(object, UserMDL.class).getPhone());
        // The text getData returns for object data can be parsed again into the same model.
        assertEquals("138", FastJsonUtils.parseObjectJSON(FastJsonUtils.getData(object), UserMDL.class).getPhone());

        JSONObject list = JSON.parseObject("{\"status\":1,\"data\":[{\"nickName\":\"a\"},{\"nickName\":\"b\"}]}");
        assertEquals("b", FastJsonUtils.parseDataArrayJSON(list, UserMDL.class).get(1).getNickName());
        // A reply with no data field yields null from the object parser.
        assertNull(FastJsonUtils.parseDataObjectJSON(JSON.parseObject("{\"status\":0}"), UserMDL.class));
    }
}
