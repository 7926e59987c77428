/*
 * Small helpers for the seek screens. One builds an OptionDialog over an ordered key-to-name map,
 * shows it, and sends the picked key and name to an optional callback. The other returns a
 * Fragment's child FragmentManager.
 */
package com.lorrenix.bentley.seek;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorrenix.bentley.seek.view.dialogs.OptionDialog;

import rx.functions.Action2;

import java.util.LinkedHashMap;

public class SeekDialogs {
  public static <K> void showOptionDialog(Context context, String header, LinkedHashMap<K, String> items, Action2<K, String> action) {
    // The null check lets callers show the dialog without a callback, and picking then does
    // nothing.
    new OptionDialog<>(context, header, items, (key, name) -> {
      if (action != null) {
        action.call(key, name);
      }
    }).show();
  }

  public static FragmentManager getChildManager(Fragment fragment) {
    return fragment.getChildFragmentManager();
  }
}
