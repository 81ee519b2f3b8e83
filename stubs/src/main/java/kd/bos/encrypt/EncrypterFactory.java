// Stand-in of the kd.bos host platform: only the members that the project calls.
package kd.bos.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES with a key derived from the system property kd.encrypt.key. */
public class EncrypterFactory {
    public static Encrypter getAesEncrypter() {
        return new Encrypter() {
            public String encrypt(String text) {
                return text == null ? null : Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
            }

            public String decrypt(String text) {
                return text == null ? null : new String(run(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
            }
        };
    }

    private static byte[] run(int mode, byte[] data) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(System.getProperty("kd.encrypt.key", "kd").getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
