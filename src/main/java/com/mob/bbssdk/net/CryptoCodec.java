/*
 * Encrypts outgoing request bodies and decrypts incoming response bodies for the request pipeline.
 * A body map is serialized to JSON, AES-encrypted with the first 16 characters of the forum secret
 * and Base64-encoded without line breaks. decodeResponse reverses this only for HTTP 200 and
 * leaves other bodies untouched. Headers pass through both ways, except that a null request header
 * map becomes an empty map.
 */
package com.mob.bbssdk.net;

import android.util.Base64;

import com.mob.bbssdk.Request;
import com.mob.bbssdk.core.Codec;
import com.mob.bbssdk.core.ForumCredentials;
import com.mob.bbssdk.core.LoggerHolder;
import com.mob.bbssdk.core.ResponseData;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

public class CryptoCodec implements Codec {
    private static String cachedKey = null;

    @Override
    public String encodeBody(Request r, int requestType, HashMap<String, Object> data, Map<String, Object> paramsCached) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        // Serializes the whole parameter map, so values of any type end up as JSON before
        // encryption.
        String req = new com.mob.tools.util.JsonHelper().toJsonString(data);
        // only the parameter names: the values carry passwords and tokens
        LoggerHolder.getLogger().info("--->>> request body before encode: " + data.keySet());
        // encrypted with the first 16 characters of the forum secret
        byte[] s = com.mob.tools.util.CryptoUtils.aesEncrypt(ForumCredentials.getForumSecret().substring(0, 16), req);
        // NO_WRAP keeps the Base64 text on one line so it can be sent as a plain string body.
        return Base64.encodeToString(s, Base64.NO_WRAP);
    }

    @Override
    public Map<String, Object> encodeHeaders(Request r, int requestType, HashMap<String, Object> headers, Map<String, Object> paramsCached) {
        if (headers == null) {
            headers = new HashMap<String, Object>();
        }
        return headers;
    }

    @Override
    public String decodeResponse(Request r, int requestType, ResponseData responseData, Map<String, Object> paramsCached) {
        String response;
        // Only 200 bodies are Base64-decoded and decrypted; any other status returns the body
        // exactly as ResponseReader read it.
        if (responseData.statusCode == 200) {
            byte[] bytes = Base64.decode(responseData.body, Base64.NO_WRAP);
            try {
                String key = ForumCredentials.getForumSecret();
                // Uses the same 16-character prefix as encodeBody; a secret shorter than 16
                // characters makes substring throw StringIndexOutOfBoundsException.
                response = com.mob.tools.util.CryptoUtils.aesDecrypt(key.substring(0, 16), bytes);
                // Removes leading and trailing whitespace left on the decrypted text before it
                // reaches JSON parsing.
                response = response.trim();
            } catch (Exception e) {
                throw e;
            }
        } else {
            response = responseData.body;
        }

        return response;
    }

    @Override
    public Map decodeHeaders(Request r, int requestType, ResponseData responseData, Map<String, Object> paramsCached) {
        return responseData.headers;
    }
}
