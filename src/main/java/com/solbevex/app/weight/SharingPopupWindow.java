package com.solbevex.app.weight;

import android.widget.PopupWindow;

/**
 * Pop-up menu for sharing a page. CfsPlugin only declares a field of this type; nothing builds or
 * shows one (sharing goes through ShareUtils), so it adds nothing to PopupWindow.
 */
public class SharingPopupWindow extends PopupWindow {
}
