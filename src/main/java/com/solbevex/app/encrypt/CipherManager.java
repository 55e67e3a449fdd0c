package com.solbevex.app.encrypt;

/**
 * Common lock of the file cipher managers: their singletons are created while holding
 * CipherManager.class, so only one cipher manager instance is ever built at a time.
 */
public class CipherManager {
}
