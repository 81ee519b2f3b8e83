// Stand-in of the kd.bos host platform: only the members that the project calls.
package kd.bos.encrypt;

public interface Encrypter {
    String encrypt(String text);

    String decrypt(String text);
}
