package com.solbevex.app;

import android.content.Context;
import android.support.v7.app.AppCompatViewInflater;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view inflater of the android.support screens (the theme's viewInflaterClass). The linked
 * appcompat layouts are androidx's, whose decor views name androidx classes; the support
 * AppCompatDelegate needs the android.support twins of those views, so each such name is
 * inflated as its twin.
 */
public class SupportViewInflater extends AppCompatViewInflater {
    private static final String[][] TWINS = {
            {"androidx.appcompat.widget.", "android.support.v7.widget."},
            {"androidx.appcompat.view.menu.", "android.support.v7.view.menu."},
            {"androidx.appcompat.app.", "android.support.v7.app."},
            {"androidx.core.widget.", "android.support.v4.widget."},
    };

    @Override
    protected View createView(Context context, String name, AttributeSet attrs) {
        for (String[] twin : TWINS) {
            if (name.startsWith(twin[0])) {
                try {
                    return (View) Class.forName(twin[1] + name.substring(twin[0].length()))
                            .getConstructor(Context.class, AttributeSet.class)
                            .newInstance(context, attrs);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("No android.support twin for " + name, e);
                }
            }
        }
        return null;
    }
}
