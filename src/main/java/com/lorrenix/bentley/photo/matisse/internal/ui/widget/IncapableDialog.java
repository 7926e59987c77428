/*
 * newInstance stores the title and message in the fragment arguments, and onCreateDialog builds an
 * AlertDialog from them with a single OK button.
 */
package com.lorrenix.bentley.photo.matisse.internal.ui.widget;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** Tells why a picked item can't be taken. */
public class IncapableDialog extends DialogFragment {

    public static IncapableDialog newInstance(String title, String message) {
        IncapableDialog dialog = new IncapableDialog();
        // The fragment keeps its arguments when it is recreated, so the text survives a rotation
        // where plain fields would be lost.
        Bundle args = new Bundle();
        args.putString("extra_title", title);
        args.putString("extra_message", message);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null listener on the positive button makes it only close the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("extra_title"))
                .setMessage(requireArguments().getString("extra_message"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
