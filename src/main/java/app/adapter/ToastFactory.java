/*
 * Builds a toast from the custom toast layout with the message placed in its text view. The toast
 * is centered vertically (gravity 16) and lasts the given duration; the caller still has to show
 * it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syladex.dorbeno.dual.eng_ger.R;

public class ToastFactory {
    public static Toast makeToast(Context ctx, CharSequence msg, int duration) {
        View toastView = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_toast, null);
        ((TextView) toastView.findViewById(R.id.text)).setText(msg);
        Toast toast = new Toast(ctx);
        toast.setGravity(16, 0, 0);
        toast.setDuration(duration);
        toast.setView(toastView);
        return toast;
    }
}
