/*
 * Declares a callback interface with a single no-argument method, onTClick.
 */
package com.belrolin.carcorelite.ui.dialog;

public interface OnTClickListener {
    public void onTClick();
}
