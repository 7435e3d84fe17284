/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text. The two methods are inverses when they are given the same secret.
 */
package insta.ntpock.etmoney.data;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

   /**
    * Splitting this at "/" yields the algorithm name alone for SecretKeySpec, while the full
    * string selects mode and padding in Cipher.getInstance.
    */
   static String TRANSFORMATION = "AES/CBC/PKCS5Padding";

   // The secret serves both as the AES key and as the IV
   public static String encrypt(String strToEncrypt, String secret) {
        byte[] input = null;


        try {
            // The secret's bytes are the key material as they stand. They must be 16, 24 or 32
            // bytes long to form an AES key, and exactly 16 to also serve as the CBC IV.
            SecretKeySpec skeySpec = new SecretKeySpec(secret.getBytes(), TRANSFORMATION.split("/")[0]);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(secret.getBytes()));

            input = cipher.doFinal(strToEncrypt.getBytes());
        } catch (Exception e) {

        }

        // Base64.DEFAULT wraps long output at 76 characters and ends it with a newline.
        return Base64.encodeToString(input, Base64.DEFAULT);
    }

    public static String decrypt(String strToDecrypt,String secret) {
        byte[] output = null;

        try {
            SecretKeySpec skeySpec = new SecretKeySpec(secret.getBytes(), TRANSFORMATION.split("/")[0]);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec,new IvParameterSpec(secret.getBytes()));
            // The Base64 decoder skips the line breaks that encrypt's DEFAULT output contains, so
            // that output decodes as it is.
            output = cipher.doFinal(Base64.decode(strToDecrypt.getBytes(), Base64.DEFAULT));

        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return new String(output);
    }

}
