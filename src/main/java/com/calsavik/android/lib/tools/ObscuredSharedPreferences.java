/*
 * Wraps a SharedPreferences so that every value goes in and out as text, AES-CBC encrypted under a
 * key derived once in the constructor. Each write picks a fresh random 16-byte IV and stores the
 * IV followed by the ciphertext, Base64 encoded; each read splits them apart again. The typed
 * getters and the Editor puts all reduce to string storage, so an int is kept as its decimal text.
 * Values are written only through Editor, and its apply must be called before the changes are
 * saved.
 */
package com.calsavik.android.lib.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps values in the given preferences encrypted (AES with a key from this package and device),
 * so the stored file holds no plain value. Keys stay as given.
 */
public class ObscuredSharedPreferences {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * Equal to the AES block size; the first 16 decoded bytes of every stored value are the IV.
     */
    private static final int IV_LENGTH = 16;

    private final SharedPreferences delegate;
    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    /**
     * The key is the first 16 bytes of a SHA-256 digest over the package name, a colon and the
     * device's ANDROID_ID, which gives an AES-128 key.
     */
    public ObscuredSharedPreferences(Context context, SharedPreferences delegate) {
        this.delegate = delegate;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((context.getPackageName() + ":" + androidId).getBytes(UTF_8));
            key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (Exception e) {
            // If the digest cannot be made, construction fails with an IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Checks only the raw key, so it returns true even for a stored value that later fails to
     * decrypt.
     */
    public boolean contains(String key) {
        return delegate.contains(key);
    }

    public String getString(String key, String defValue) {
        String value = decrypt(delegate.getString(key, null));
        // A value that fails to decrypt reads as the default, the same as a missing one.
        return value == null ? defValue : value;
    }

    public int getInt(String key, int defValue) {
        String value = decrypt(delegate.getString(key, null));
        // A decrypted value that is not a decimal int, e.g. one stored with putLong beyond int
        // range, makes parseInt throw NumberFormatException.
        return value == null ? defValue : Integer.parseInt(value);
    }

    public long getLong(String key, long defValue) {
        String value = decrypt(delegate.getString(key, null));
        return value == null ? defValue : Long.parseLong(value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        String value = decrypt(delegate.getString(key, null));
        // Any text other than "true", in any case, reads as false.
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    public Editor edit() {
        return new Editor(delegate.edit());
    }

    private String encrypt(String value) {
        try {
            // Because each call uses a fresh IV, the same value stored twice gives different
            // stored text.
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(UTF_8));
            // copyOf keeps the 16 IV bytes and leaves room that arraycopy fills with the
            // ciphertext. For example, a 5-byte value pads to 16 bytes of ciphertext, which gives
            // 32 bytes and 44 Base64 characters.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null for a missing value, or for one that was not written by this class.
     */
    private String decrypt(String stored) {
        if (stored == null) {
            return null;
        }
        try {
            // Bad Base64, decoded text shorter than the IV and wrong padding all throw and land in
            // the catch below.
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, IV_LENGTH));
            // Decrypts every byte after the IV.
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An inner class, so its puts encrypt with the outer instance's key and random source.
     */
    public class Editor {

        private final SharedPreferences.Editor editor;

        private Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        /**
         * A null value removes the key.
         */
        public Editor putString(String key, String value) {
            if (value == null) {
                editor.remove(key);
            } else {
                editor.putString(key, encrypt(value));
            }
            return this;
        }

        public Editor putInt(String key, int value) {
            // Stored as decimal text, e.g. 42 becomes "42", which getInt parses back.
            return putString(key, String.valueOf(value));
        }

        public Editor putLong(String key, long value) {
            return putString(key, String.valueOf(value));
        }

        public Editor putBoolean(String key, boolean value) {
            return putString(key, String.valueOf(value));
        }

        /**
         * Nothing reaches the delegate's storage until this is called, and the write itself is
         * asynchronous.
         */
        public void apply() {
            editor.apply();
        }
    }
}
