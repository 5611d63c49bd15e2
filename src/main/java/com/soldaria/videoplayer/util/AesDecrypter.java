package com.soldaria.videoplayer.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts text in OpenSSL's (and CryptoJS's) passphrase format: base64 of "Salted__", an 8-byte
 * salt and the AES-256-CBC ciphertext, with key and IV derived by EVP_BytesToKey over MD5.
 */
public class AesDecrypter {

    public static String decrypt(String base64, String passphrase) throws Exception {
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        byte[] salt = new byte[8];
        System.arraycopy(data, 8, salt, 0, 8);
        byte[] password = passphrase.getBytes("UTF-8");

        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] keyAndIv = new byte[48];
        byte[] block = new byte[0];
        for (int done = 0; done < keyAndIv.length; done += block.length) {
            md5.update(block);
            md5.update(password);
            block = md5.digest(salt);
            System.arraycopy(block, 0, keyAndIv, done, block.length);
        }

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyAndIv, 0, 32, "AES"), new IvParameterSpec(keyAndIv, 32, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
    }
}
