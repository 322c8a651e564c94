/*
 * Builds a non-cancelable alert dialog fragment from a message, an optional title, up to two
 * button labels and an optional icon left of the message. The static create overloads pack these
 * values into the fragment's argument bundle, and onCreateDialog reads them back to build the
 * AlertDialog. The show methods display it, flush the fragment transaction, then attach the icon
 * to the message view. Button taps go to a listener set through setListener: the first action
 * calls onCancelClick and the second calls onOkClick.
 */
package es.quarotia.embarazo.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import es.quarotia.embarazo.R;
import es.quarotia.embarazo.utils.DimensionUtils;

import java.io.Serializable;

public class ZuatzuDialog extends DialogFragment {

    /**
     * Tag under which every instance is added to the fragment manager by both show methods.
     */
    private static final String TAG_DIALOG = ZuatzuDialog.class.getSimpleName();
    private static final String TAG_TITLE = "title";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_MESSAGE_LEFT_DRAWABLE = "drawable";
    private static final String TAG_ACTION_ONE = "action_one";
    private static final String TAG_ACTION_TWO = "action_two";
    private OnDialogButtonClickListener listener;
    /**
     * Resource id of the icon drawn left of the message; -1 means none, and only onCreateDialog
     * changes it, when the stored argument is nonzero.
     */
    private int mDescripLeftDrawable = -1;

    /**
     * The values travel in the arguments bundle rather than in fields, so onCreateDialog can read
     * them back from getArguments; a null label means that button is never added.
     */
    private static ZuatzuDialog
    newInstance(String title, String message, String actionOne, String actionTwo, int descLeftDrawable) {
        ZuatzuDialog dialog = new ZuatzuDialog();
        Bundle bundle = new Bundle();
        bundle.putString(TAG_TITLE, title);
        bundle.putString(TAG_MESSAGE, message);
        bundle.putString(TAG_ACTION_ONE, actionOne);
        bundle.putString(TAG_ACTION_TWO, actionTwo);
        bundle.putInt(TAG_MESSAGE_LEFT_DRAWABLE, descLeftDrawable);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Single-button form with no title; the lone button is labelled ACEPTAR and, being action one,
     * reports through onCancelClick.
     */
    public static ZuatzuDialog create(String message) {
        return newInstance(null, message, "ACEPTAR", null, 0);
    }

    public static ZuatzuDialog create(String title, String message) {
        return newInstance(title, message, "ACEPTAR", null, 0);
    }

    public static ZuatzuDialog create(String title, String message, String actionOne) {
        return newInstance(title, message, actionOne, null, 0);
    }

    public static ZuatzuDialog create(String title, String message, String actionOne, String actionTwo) {
        return newInstance(title, message, actionOne, actionTwo, 0);
    }

    /**
     * A drawable of 0 means no icon, because onCreateDialog ignores a zero value.
     */
    public static ZuatzuDialog create(String title, String message, int descLeftDrawable, String actionOne) {
        return newInstance(title, message, actionOne, null, descLeftDrawable);
    }

    public void show(AppCompatActivity activity) {
        // executePendingTransactions forces the dialog to be created now, so getDialog() in
        // showImage returns the built dialog instead of null.
        show(activity.getSupportFragmentManager(), TAG_DIALOG);
        activity.getSupportFragmentManager().executePendingTransactions();
        showImage();
    }

    public void show(Fragment fragment) {
        // Registers the calling fragment as target with request code 1 before showing through that
        // fragment's manager.
        setTargetFragment(fragment, 1);
        show(fragment.getFragmentManager(), TAG_DIALOG);
        fragment.getFragmentManager().executePendingTransactions();
        showImage();
    }

    private void showImage() {
        // Example: create(t, m, icon, "OK") stores icon, onCreateDialog copies it into the field,
        // and here the message TextView gets it on its left with 12dp, converted to pixels, as the
        // gap.
        if (mDescripLeftDrawable != -1) {
            ((TextView) getDialog().findViewById(android.R.id.message)).setCompoundDrawablesWithIntrinsicBounds(mDescripLeftDrawable, 0, 0, 0);
            ((TextView) getDialog().findViewById(android.R.id.message)).setCompoundDrawablePadding((int) DimensionUtils.convertDpToPixel(12, getContext()));
        }
    }

    public void setListener(OnDialogButtonClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle b = getArguments();
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.ZuatzuDialogAlert)
                .setMessage(b.getString(TAG_MESSAGE))
                .setCancelable(false)
                .create();

        // The key is always written by newInstance, so the -1 default in getInt is never used; a
        // stored 0 leaves the field at -1.
        if (b.getInt(TAG_MESSAGE_LEFT_DRAWABLE) != 0) {
            mDescripLeftDrawable = b.getInt(TAG_MESSAGE_LEFT_DRAWABLE, -1);
        }

        if (b.getString(TAG_TITLE) != null) {
            dialog.setTitle(b.getString(TAG_TITLE));
        }

        if (b.getString(TAG_ACTION_ONE) != null) {
            // Action one is bound to the negative button and action two to the positive one, so
            // each label sits in the platform's negative or positive slot.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, b.getString(TAG_ACTION_ONE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The listener may be unset, in which case a tap only closes the dialog.
                    if (listener != null)
                        listener.onCancelClick();
                }
            });
        }

        if (b.getString(TAG_ACTION_TWO) != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, b.getString(TAG_ACTION_TWO), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (listener != null)
                        listener.onOkClick();
                }
            });
        }

        return dialog;
    }

    /**
     * Because it extends Serializable, an implementation can be put into a Bundle as a
     * Serializable value.
     */
    public interface OnDialogButtonClickListener extends Serializable {
        void onOkClick();

        void onCancelClick();
    }
}
