/*
 * Hashes and checks tokens with bcrypt. The work factor is read from the config on every hash, and
 * checkpw takes the cost and salt from the stored hash.
 */
package com.norvavan.twofactor.crypto;

import com.norvavan.twofactor.TwoFactor;

import org.mindrot.jbcrypt.BCrypt;

public class THash {
    private TwoFactor twoFactor;

    public THash(TwoFactor twoFactor) {
        this.twoFactor = twoFactor;
    }

    public String getHash(String in) {
        return BCrypt.hashpw(in, BCrypt.gensalt(twoFactor.getTwoFactorConfig().getBcryptCost()));
    }

    public boolean isCorrect(String candidate, String hash) {
        return BCrypt.checkpw(candidate, hash);
    }
}
