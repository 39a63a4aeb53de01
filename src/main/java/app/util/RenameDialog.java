/*
 * Abstract rename prompt. The constructor inflates the rename layout, wires OK and Cancel, and
 * shows the dialog immediately, so creating an instance displays it. OK dismisses the dialog,
 * hides the keyboard and passes the typed text to onNameEntered; Cancel only dismisses. Both
 * buttons end in onDismiss, because the instance is the dismiss listener.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import helper.common.utils.CommonUtils;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

public abstract class RenameDialog
        implements DialogInterface.OnDismissListener {

    public Context context;
    public EditText input;
    public AlertDialog.Builder builder;
    public AlertDialog dialog;

    /**
     * The context must be a MainActivity, since it is cast for inflation here and to Activity on
     * save.
     */
    public RenameDialog(Context context, String hint) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);

        View root = ((MainActivity) context).getLayoutInflater()
                .inflate(R.layout.dialog_rename, null);

        builder.setView(root);
        builder.setOnDismissListener(this);

        input = root.findViewById(R.id.etName);
        input.setHint(hint);

        TextView btnOk = root.findViewById(R.id.tvOk);

        CommonUtils.applyButtonColor(context, btnOk);

        // Field initializers run before this constructor body, so both click listeners already
        // exist here.
        btnOk.setOnClickListener(onSaveClick);
        root.findViewById(R.id.tvCancel).setOnClickListener(onCancelClick);

        dialog = builder.create();
        dialog.setOnDismissListener(this);
        // The title feature has to be requested before show, so this call must keep its place.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    @Override
    public abstract void onDismiss(DialogInterface dialog);

    public abstract void onNameEntered(String newName);

    public View.OnClickListener onSaveClick = view -> {

        dialog.dismiss();

        Activity activity = (Activity) RenameDialog.this.context;
        IBinder windowToken = input.getWindowToken();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The token can be null once the view is detached, so hiding the keyboard is skipped then.
        if (imm != null && windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }

        // The text is passed exactly as typed, including an empty string.
        RenameDialog.this.onNameEntered(input.getText().toString());
    };

    public View.OnClickListener onCancelClick = view -> {

        dialog.dismiss();
    };

}
