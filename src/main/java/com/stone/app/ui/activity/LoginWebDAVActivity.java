/*
 * Collects a WebDAV server address, user name and password, prefilled from NetdiskWebDAVUtils, and
 * passes them to NetdiskWebDAVUtils.getLogin. Each field has a clear icon that appears while its
 * trimmed text is non-blank and hides when the field loses focus. The OK button validates the
 * three values in order and shows a toast naming the first empty one, otherwise it shows a loading
 * dialog and starts the login. The reply arrives on a handler: 100 returns RESULT_OK and closes,
 * 400 shows an error toast and keeps the form for editing.
 */
package com.stone.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.stone.app.AppManager;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.tools.ToastUtils;
import com.stone.util.NetdiskWebDAVUtils;

public class LoginWebDAVActivity extends BaseActivity {
    public static String USER_ACCOUNT = "user_account";
    private EditText editTextWebDAV_Server, editTextWebDAV_UserName, editTextWebDAV_Password;
    private ImageView imageViewClear_Server, imageViewClear_UserName, imageViewClear_Password;

    private CustomDialogProgressLoading mCustomDialogLoading;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_login_netdisk_webdav);
        mContext = this;
        hideBaseHeader();
        initViews();
    }

    @Override
    public void onBackPressed() {
        goBackForResult(false);
    }


    /**
     * isCreate picks RESULT_OK or RESULT_CANCELED; no data intent is returned in either case.
     */
    private void goBackForResult(boolean isCreate) {
        if (isCreate) {
            setResult(RESULT_OK, null);
        } else {
            setResult(RESULT_CANCELED, null);
        }
        AppManager.getInstance().finishActivity(this);
        // Called right after finishing so the closing animation replaces the default one.
        overridePendingTransition(R.anim.back_lefttoright, R.anim.toright);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.textViewTitle2)).setText(getString(R.string.networkdisk_webdav));
        findViewById(R.id.imageButtonBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackForResult(false);
            }
        });
        // INVISIBLE rather than GONE keeps the button's space in the header layout.
        findViewById(R.id.imageButtonClose).setVisibility(View.INVISIBLE);

        editTextWebDAV_Server = (EditText) findViewById(R.id.editTextWebDAV_Server);
        editTextWebDAV_UserName = (EditText) findViewById(R.id.editTextWebDAV_UserName);
        editTextWebDAV_Password = (EditText) findViewById(R.id.editTextWebDAV_Password);

        imageViewClear_Server = (ImageView) findViewById(R.id.imageViewClear_Server);
        imageViewClear_UserName = (ImageView) findViewById(R.id.imageViewClear_UserName);
        imageViewClear_Password = (ImageView) findViewById(R.id.imageViewClear_Password);

        // Watchers are attached before the prefill at the end of this method, so prefilled values
        // immediately trigger afterTextChanged and show their clear icons.
        editTextWebDAV_Server.addTextChangedListener(new myOnEditTextWatcher(editTextWebDAV_Server));
        editTextWebDAV_Server.setOnFocusChangeListener(myOnEditTextFocusChangeListener);
        imageViewClear_Server.setOnClickListener(myOnEditTextClearListener);
        // Hidden at first; the watcher and focus listener take over from here.
        imageViewClear_Server.setVisibility(View.GONE);

        editTextWebDAV_UserName.addTextChangedListener(new myOnEditTextWatcher(editTextWebDAV_UserName));
        editTextWebDAV_UserName.setOnFocusChangeListener(myOnEditTextFocusChangeListener);
        imageViewClear_UserName.setOnClickListener(myOnEditTextClearListener);
        imageViewClear_UserName.setVisibility(View.GONE);

        editTextWebDAV_Password.addTextChangedListener(new myOnEditTextWatcher(editTextWebDAV_Password));
        editTextWebDAV_Password.setOnFocusChangeListener(myOnEditTextFocusChangeListener);
        imageViewClear_Password.setOnClickListener(myOnEditTextClearListener);
        imageViewClear_Password.setVisibility(View.GONE);


        findViewById(R.id.buttonOK).setOnClickListener(myOnClickListener);

        // Prefills the form with the stored values, firing the watchers set above.
        editTextWebDAV_Server.setText(NetdiskWebDAVUtils.getNetdiskWebDAV_Server());
        editTextWebDAV_UserName.setText(NetdiskWebDAVUtils.getNetdiskWebDAV_UserName());
        editTextWebDAV_Password.setText(NetdiskWebDAVUtils.getNetdiskWebDAV_Password());
    }

    /**
     * One listener serves all three fields and picks the icon by the view id; on focus it repeats
     * the watcher's empty check, and on focus loss it always hides the icon.
     */
    private View.OnFocusChangeListener myOnEditTextFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.editTextWebDAV_Server:
                    if (hasFocus) {
                        if (TextUtils.isEmpty(editTextWebDAV_Server.getText().toString().trim())) {
                            imageViewClear_Server.setVisibility(View.GONE);
                        } else {
                            imageViewClear_Server.setVisibility(View.VISIBLE);
                        }
                    } else {
                        imageViewClear_Server.setVisibility(View.GONE);
                    }
                    break;
                case R.id.editTextWebDAV_UserName:
                    if (hasFocus) {
                        if (TextUtils.isEmpty(editTextWebDAV_UserName.getText().toString().trim())) {
                            imageViewClear_UserName.setVisibility(View.GONE);
                        } else {
                            imageViewClear_UserName.setVisibility(View.VISIBLE);
                        }
                    } else {
                        imageViewClear_UserName.setVisibility(View.GONE);
                    }
                    break;
                case R.id.editTextWebDAV_Password:
                    if (hasFocus) {
                        if (TextUtils.isEmpty(editTextWebDAV_Password.getText().toString().trim())) {
                            imageViewClear_Password.setVisibility(View.GONE);
                        } else {
                            imageViewClear_Password.setVisibility(View.VISIBLE);
                        }
                    } else {
                        imageViewClear_Password.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Keeps the EditText it was attached to, because afterTextChanged receives only the Editable;
     * the view id chooses which clear icon to update.
     */
    public class myOnEditTextWatcher implements TextWatcher {
        private EditText view;

        public myOnEditTextWatcher(EditText view) {
            this.view = view;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Text is trimmed before the check, so a field holding only spaces counts as empty and
         * shows no icon.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.editTextWebDAV_Server:
                    if (TextUtils.isEmpty(editTextWebDAV_Server.getText().toString().trim())) {
                        imageViewClear_Server.setVisibility(View.GONE);
                    } else {
                        imageViewClear_Server.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.editTextWebDAV_UserName:
                    if (TextUtils.isEmpty(editTextWebDAV_UserName.getText().toString().trim())) {
                        imageViewClear_UserName.setVisibility(View.GONE);
                    } else {
                        imageViewClear_UserName.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.editTextWebDAV_Password:
                    if (TextUtils.isEmpty(editTextWebDAV_Password.getText().toString().trim())) {
                        imageViewClear_Password.setVisibility(View.GONE);
                    } else {
                        imageViewClear_Password.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * Clearing the text fires the field's watcher, which then hides the icon that was tapped.
     */
    private View.OnClickListener myOnEditTextClearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageViewClear_Server:
                    editTextWebDAV_Server.setText("");
                    break;
                case R.id.imageViewClear_UserName:
                    editTextWebDAV_UserName.setText("");
                    break;
                case R.id.imageViewClear_Password:
                    editTextWebDAV_Password.setText("");
                    break;
            }
        }
    };

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.buttonOK) {
                // All three values are trimmed, so leading or trailing spaces in the password are
                // not sent.
                String strServer = editTextWebDAV_Server.getText().toString().trim();
                String strUserName = editTextWebDAV_UserName.getText().toString().trim();
                String strPassword = editTextWebDAV_Password.getText().toString().trim();
                String strMessage = checkInput(strServer, strUserName, strPassword);
                if (!TextUtils.isEmpty(strMessage)) {
                    ToastUtils.showToastPublic(strMessage);
                } else {
                    // The dialog stays up until the handler receives 100 or 400, or the user taps
                    // its cancel button.
                    showDataLoadingProgress();
                    new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getLogin(strServer, strUserName, strPassword);
                }
            }
        }
    };

    private void showDataLoadingProgress() {
        try {
            // Built once and reused on later attempts; setCancelable(false) leaves the cancel
            // button as the only manual way out.
            if (mCustomDialogLoading == null) {
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(false).create();
                mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideDataLoadingProgress();
                    }
                });
            }
            mCustomDialogLoading.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideDataLoadingProgress() {
        try {
            if (mCustomDialogLoading != null) {
                mCustomDialogLoading.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the hint for the first empty field in server, user name, password order, or an empty
     * string when all are filled. For example, server "a", user "" and password "" yields the user
     * name hint, and the password is never checked.
     */
    private String checkInput(String strServer, String strUserName, String strPassword) {
        String strMessage = "";
        if (TextUtils.isEmpty(strServer)) {
            strMessage = mContext.getString(R.string.webdav_server_hint);
        } else if (TextUtils.isEmpty(strUserName)) {
            strMessage = mContext.getString(R.string.webdav_username_hint);
        } else if (TextUtils.isEmpty(strPassword)) {
            strMessage = mContext.getString(R.string.webdav_password_hint);
        }
        return strMessage;
    }

    /**
     * Bound to the main looper, since the field is initialized during construction on the main
     * thread. Codes other than 100 and 400 are ignored, which leaves the loading dialog showing.
     */
    private Handler handlerFragmentChild = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    hideDataLoadingProgress();
                    goBackForResult(true);
                    break;
                // Keeps the activity open so the user can correct the values and try again.
                case 400:
                    hideDataLoadingProgress();
                    ToastUtils.showToastPublic(mContext.getString(R.string.webdav_error_tip));
                    break;
            }
        }
    };
}
