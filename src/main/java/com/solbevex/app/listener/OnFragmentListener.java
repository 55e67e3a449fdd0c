/*
 * Single-method callback that hands an integer code to whoever implements it.
 */
package com.solbevex.app.listener;

public interface OnFragmentListener {
    void onFragmentClickListener(int code);
}
