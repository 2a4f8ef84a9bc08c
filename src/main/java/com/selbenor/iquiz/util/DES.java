/*
 * Turns server text into plain text in three steps: Base64-decode, decrypt, then read the bytes as
 * UTF-8; any failure is thrown to the caller.
 */
package com.selbenor.iquiz.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 解密服务器返回的数据: Base64 文本, DES/ECB/PKCS5Padding, 密钥由 DESUtil 生成.
 */
public class DES {
    public String decrypt(String text) throws Exception {
        // DESKeySpec takes the first 8 bytes of the key text and throws if there are fewer.
        DESKeySpec keySpec = new DESKeySpec(new DESUtil().creat("").getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
        return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
    }
}
