package com.mob.bbssdk.core;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

import com.mob.bbssdk.Request;

// 主要是做编解码的功能
public interface Codec {


    /**
     * 传输数据编码操作,至于url的编码由具体的http去做
     *
     * @param type          请求类型类：主要用于该Body和Header的编码方式
     * @param code          请求码：用于区分具体的请求
     * @param data          需要处理的参数
     * @param paramsCached  用于数据的缓存
     * @return
     */
    String encodeBody(Request type, int code, HashMap<String, Object> data, Map<String,Object> paramsCached)
            throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException;


    /**
     * 对返回的数据进行解码
     *
     * @param type          请求类型类：主要用于该Body和Header的编码方式
     * @param code          请求码：用于区分具体的请求
     * @param response       返回的数据
     * @param paramsCached  用于数据的缓存
     * @return 解码后的数据
     */
    String decodeResponse(Request type, int code, ResponseData response, Map<String,Object> paramsCached);

    /**
     * 对请求头部数据进行编码
     * @param type          请求类型类：主要用于该Body和Header的编码方式
     * @param code          请求码：用于区分具体的请求
     * @param headers        请求头部数据
     * @param paramsCached  用于数据的缓存
     * @return 编码后的请求头数据
     */
    Map<String, Object> encodeHeaders(Request type, int code, HashMap<String,Object> headers, Map<String,Object> paramsCached);



    /**
     * 对返回的头部数据进行解码
     *
     * @param type          请求类型类：主要用于该Body和Header的编码方式
     * @param code          请求码：用于区分具体的请求
     * @param response       返回的数据
     * @param paramsCached  用于数据的缓存
     * @return 解码后的头部数据
     */
    Map decodeHeaders(Request type, int code, ResponseData response, Map<String, Object> paramsCached);


}
