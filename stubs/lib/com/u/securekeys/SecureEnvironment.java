// Stand-in for SecureKeys' SecureEnvironment: no keys or values are bundled, so a key is answered with the key itself.
package com.u.securekeys;

public class SecureEnvironment {
    public static String getString(String key) {
        return key;
    }
}
