/*
 * Builds the form in the constructor and works with its owner in two round trips. pickImage starts
 * the system content picker on the host activity, and the owner must route the result back through
 * onActivityResult. That method copies the picked content into the app cache and keeps the file as
 * the single attachment. submit trims the three fields, checks them with the source rule and
 * passes a copy of the file list to the callback.
 */
package com.cs.bd.luckydog.core.activity.slot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.http.bean.RedeemParams;
import com.cs.bd.luckydog.core.util.LogUtils;

import flow.frame.activity.FunProxy;
import flow.frame.util.ToastUtil;
import flow.frame.util.callback.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the redeem details: nickname, email, pay account and, for a cash-out, an image picked
 * from the device. Submitting delivers them as RedeemParams to the redeem callback; the dialog
 * stays open until its owner dismisses it. The owner passes its activity results to
 * onActivityResult.
 */
public class RedeemDialog extends Dialog {

    public static final String TAG = "RedeemDialog";

    /**
     * A cash-out redeem, which needs the image.
     */
    public static final String FROM_CASH_OUT = "2";
    /**
     * A gift card redeem, where the image is optional.
     */
    public static final String FROM_GIFT_CARD = "3";

    /**
     * The picker is started with this request code and onActivityResult matches on it, so the
     * owner must not reuse it for its own requests.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 0x1d0;

    /**
     * The picker is started for a result on the host's activity, whose results the owner then
     * forwards to onActivityResult.
     */
    private final FunProxy mHost;
    private final String mFrom;
    private final EditText mNickName;
    private final EditText mEmail;
    private final EditText mPayAccount;
    private final TextView mImageName;
    /**
     * Holds the picked image only; a new pick replaces it.
     */
    private final List<File> mFiles = new ArrayList<>();
    private Callback<RedeemParams> mRedeemCallback;

    /**
     * @param from FROM_CASH_OUT or FROM_GIFT_CARD
     */
    public RedeemDialog(FunProxy host, String from) {
        super(host.getActivity());
        mHost = host;
        // Any value other than FROM_CASH_OUT, null included, makes the image optional at submit.
        mFrom = from;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_redeem);
        mNickName = (EditText) findViewById(R.id.et_nickname);
        mEmail = (EditText) findViewById(R.id.et_email);
        mPayAccount = (EditText) findViewById(R.id.et_pay_account);
        mImageName = (TextView) findViewById(R.id.tv_image);
        findViewById(R.id.btn_pick_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    public void onRedeemCallBack(Callback<RedeemParams> callback) {
        mRedeemCallback = callback;
    }

    private void pickImage() {
        // A content request limited to image types, so any installed picker can return a content
        // uri.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            mHost.getActivity().startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            // With no app able to pick, the user gets a toast and the dialog stays as it was.
            LogUtils.e(TAG, "pickImage: ", e);
            ToastUtil.show(getContext(), R.string.luckydog_redeem_no_picker);
        }
    }

    private void submit() {
        String nickName = mNickName.getText().toString().trim();
        String email = mEmail.getText().toString().trim();
        String payAccount = mPayAccount.getText().toString().trim();
        // Whitespace-only input counts as empty after trim. For example, a cash-out with all
        // fields filled but no image picked stops here with the incomplete toast.
        if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(email) || TextUtils.isEmpty(payAccount)
                || (FROM_CASH_OUT.equals(mFrom) && mFiles.isEmpty())) {
            ToastUtil.show(getContext(), R.string.luckydog_redeem_incomplete);
            return;
        }
        // The file list is copied, so a later pick that clears mFiles does not change params
        // already handed out.
        RedeemParams params = new RedeemParams()
                .setNickName(nickName)
                .setEmail(email)
                .setPayAccount(payAccount)
                .setFileList(new ArrayList<>(mFiles));
        // With no callback set, a valid submit does nothing visible.
        if (mRedeemCallback != null) {
            mRedeemCallback.onCall(params);
        }
    }

    /**
     * Takes the picked image: its content is copied into a cache file, which becomes the image of
     * the redeem.
     *
     * @return true when the result was the image pick
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are left to the caller; any result with this code is consumed, a
        // cancel included.
        if (requestCode != REQUEST_CODE_PICK_IMAGE) {
            return false;
        }
        Uri uri = data != null ? data.getData() : null;
        // A cancel or a missing uri keeps the image picked before, if any.
        if (resultCode == Activity.RESULT_OK && uri != null) {
            File file = copyToCache(uri);
            if (file != null) {
                // Cleared first so that only the newest image is sent.
                mFiles.clear();
                mFiles.add(file);
                mImageName.setText(file.getName());
            } else {
                ToastUtil.show(getContext(), R.string.luckydog_redeem_image_fail);
            }
        }
        return true;
    }

    private File copyToCache(Uri uri) {
        // The current time in the name keeps two picks from writing the same cache file.
        File file = new File(getContext().getCacheDir(), "luckydog_redeem_" + System.currentTimeMillis() + ".img");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContext().getContentResolver().openInputStream(uri);
            // A null stream is treated as a failed copy, the same as an exception.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (Exception e) {
            LogUtils.e(TAG, "copyToCache: ", e);
            // A partly written file from a failed copy is deleted, so it is never attached.
            file.delete();
            return null;
        } finally {
            // Runs on every return, including the early null-stream return, where out is still
            // null.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Close failures are swallowed, so one failing close cannot skip the other or replace the
     * returned result.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
