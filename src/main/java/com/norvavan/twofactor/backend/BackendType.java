/*
 * Store kinds the config selects; TwoFactor maps DUMMY through its default branch.
 */
package com.norvavan.twofactor.backend;

public enum BackendType {
    DUMMY, MYSQL, SQLITE
}
