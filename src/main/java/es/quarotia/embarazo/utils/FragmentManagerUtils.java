/*
 * Begins a support fragment transaction that fades in on enter and fades out on pop-exit; the
 * caller adds operations and commits it.
 */
package es.quarotia.embarazo.utils;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class FragmentManagerUtils {

    public static FragmentTransaction getTransaction(FragmentActivity ctx) {
        FragmentTransaction trans = ctx.getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(android.R.anim.fade_in, 0, 0, android.R.anim.fade_out);
        return trans;
    }
}
