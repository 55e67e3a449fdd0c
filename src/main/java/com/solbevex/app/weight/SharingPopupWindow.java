package com.solbevex.app.weight;

import android.widget.PopupWindow;

/**
 * Pop-up menu for sharing a page. ShareUtils builds and shows it (CfsPlugin only declares a field
 * of this type); it adds nothing to PopupWindow.
 */
public class SharingPopupWindow extends PopupWindow {
}
