/*
 * Stores strings in a separate SharedPreferences file after AES encryption. Each write draws a new
 * random IV and stores it in front of its cipher text. A read reverses that layout: decode the
 * Base64, take the first 16 bytes as the IV, and decrypt the rest. Failures on either side are
 * logged and not thrown: a failed write leaves the old value in place, and a failed read returns
 * the default.
 */
package com.cs.bd.luckydog.core.helper.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.cs.bd.luckydog.core.util.LogUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Preference file whose values are AES encrypted (CBC, PKCS5 padding, a random IV stored in front
 * of the cipher text), stored as Base64. The 128-bit key is the start of the SHA-256 of the
 * package name, so every process of the app reads the same values.
 */
public class EncryptPref {
    public static final String TAG = "EncryptPref";

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private final SharedPreferences mSp;
    private final SecretKeySpec mKey;
    private final SecureRandom mRandom = new SecureRandom();

    /**
     * Package-private; Pref.getEncryptPref creates it.
     */
    EncryptPref(Context context, String name) {
        mSp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        mKey = new SecretKeySpec(deriveKey(context.getPackageName()), "AES");
    }

    private static byte[] deriveKey(String seed) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(seed).getBytes(UTF_8));
            // SHA-256 yields 32 bytes. Keeping the first 16 gives an AES-128 key.
            return Arrays.copyOf(digest, 16);
        } catch (Exception e) {
            // If the digest algorithm is unavailable, the constructor fails with an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The decrypted value, or def when absent or when it cannot be decrypted.
     */
    @Nullable
    public String getDecryptedString(String key, @Nullable String def) {
        String stored = mSp.getString(key, null);
        if (stored == null) {
            return def;
        }
        try {
            // NO_WRAP has to match the flag used when writing, so the string has no line breaks.
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // A stored value shorter than 16 bytes makes this throw, and the catch then returns
            // def.
            cipher.init(Cipher.DECRYPT_MODE, mKey, new IvParameterSpec(data, 0, IV_LENGTH));
            // For example, 48 decoded bytes split into a 16-byte IV and 32 bytes of cipher text.
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), UTF_8);
        } catch (Exception e) {
            LogUtils.d(TAG, "getDecryptedString: ", key, e);
            return def;
        }
    }

    /**
     * Encrypts and stores the value; null removes the key.
     */
    public EncryptPref putEncryptedString(String key, @Nullable String value) {
        if (value == null) {
            mSp.edit().remove(key).apply();
            return this;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // Because each write uses a new IV, the same value written twice is stored as two
            // different strings.
            mRandom.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, mKey, new IvParameterSpec(iv));
            // PKCS5 padding rounds up to whole 16-byte blocks: 5 input bytes give 16 cipher bytes,
            // 32 bytes with the IV, and 44 Base64 characters.
            byte[] encrypted = cipher.doFinal(value.getBytes(UTF_8));
            byte[] data = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, data, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, data, IV_LENGTH, encrypted.length);
            mSp.edit().putString(key, Base64.encodeToString(data, Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            // The error is only logged; the old stored value stays, and this is still returned for
            // chaining.
            LogUtils.d(TAG, "putEncryptedString: ", key, e);
        }
        return this;
    }
}
