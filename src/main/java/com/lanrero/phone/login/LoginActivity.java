/*
 * Runs the phone-number and SMS-code login screen. A valid number sends a code request through
 * LoginApi, and a successful send starts a resend countdown on a main-looper handler that keeps
 * the code button disabled while it runs. Editing the phone field resets that countdown and
 * re-enables the button. Typing the sixth character of the code starts the login request. The
 * response either closes the screen, reveals the code-error view for code 2003, or shows the
 * server's code and message in a toast.
 */
package com.lanrero.phone.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrero.phone.R;
import com.lanrero.phone.activity.BaseActivity;
import com.lanrero.phone.config.UrlConstants;
import com.lanrero.phone.dialog.LoadingDialog;
import com.lanrero.phone.http.ApiResponse;
import com.lanrero.phone.http.ResponseCallback;
import com.lanrero.phone.login.session.LoginApi;
import com.lanrero.phone.mine.settings.ActivityOpenUrl;
import com.lanrero.phone.util.PhoneNumberChecker;

public class LoginActivity extends BaseActivity {

    private int countdown = 0;
    private TextView cancelView;
    private EditText phoneInput;
    private EditText codeInput;
    private Button getCodeButton;
    private View codeErrorView;
    private ImageView clearPhoneButton;

    // Message 10001 ticks the resend countdown once per second
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10001) {
                if (countdown > 0) {
                    countdown--;
                    getCodeButton.setText("重新获取（" + countdown + "s）");
                    sendEmptyMessageDelayed(10001, 1000);
                } else {
                    getCodeButton.setText("重新获取");
                    getCodeButton.setEnabled(true);
                    getCodeButton.setAlpha(1.0F);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        bindListeners();
    }

    private void initViews() {
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        phoneInput = (EditText) findViewById(R.id.edit_phone);
        codeInput = (EditText) findViewById(R.id.edit_code);
        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        codeErrorView = findViewById(R.id.ll_code_error);
        clearPhoneButton = (ImageView) findViewById(R.id.iv_clear_phone);
    }

    private void bindListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is checked locally before any request is made, so an invalid number
                // only produces a toast and never shows the loading dialog.
                if (PhoneNumberChecker.isValid(phoneInput.getText().toString())) {
                    LoadingDialog.showLoading(LoginActivity.this);
                    LoginApi.sendSmsCode(phoneInput.getText().toString(), new ResponseCallback() {
                        @Override
                        public void onResponse(ApiResponse response) {
                            // The dialog is closed before the result is checked, so it is
                            // dismissed on both success and failure.
                            LoadingDialog.closeLoading();
                            if (response.isSuccess()) {
                                // The countdown starts only after a successful send. A failed send
                                // leaves the button enabled so the user can try again.
                                startCountdown();
                            } else {
                                Toast.makeText(LoginActivity.this, "发送失败，请重新操作", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });

        clearPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.getText().clear();
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty edit re-enables the button and sets countdown to 0. A tick that is
                // still pending then takes the else branch on its next run, which replaces the
                // label with the resend text and stops the chain.
                if (phoneInput.getText().toString().length() > 0) {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText("获取验证码");
                    getCodeButton.setAlpha(1.0F);
                    clearPhoneButton.setVisibility(View.VISIBLE);
                    countdown = 0;
                    if (phoneInput.getText().toString().length() > 11) {
                        // Drop the character typed beyond the 11-digit limit
                        phoneInput.getText().delete(11, 12);
                        phoneInput.clearFocus();
                        InputMethodManager imm = (InputMethodManager) phoneInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                        }
                        Toast.makeText(LoginActivity.this, "手机号超出长度", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the space of the clear button, so the
                    // layout does not shift as the field empties and refills.
                    clearPhoneButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length is read from the field on every change. The request fires each time
                // the length becomes exactly 6, including when a seventh character is deleted, so
                // one code can be submitted more than once.
                if (codeInput.getText().toString().length() == 6) {
                    LoadingDialog.showLoading(LoginActivity.this);
                    LoginApi.loginByPhone(phoneInput.getText().toString(), codeInput.getText().toString(), new ResponseCallback() {
                        @Override
                        public void onResponse(ApiResponse response) {
                            LoadingDialog.closeLoading();
                            if (response.isSuccess()) {
                                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else if (response.getCode() == 2003) {
                                codeErrorView.setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(LoginActivity.this, "请求错误，错误码：" + response.getCode() + " 错误原因：" + response.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else if (codeInput.getText().toString().length() > 6) {
                    codeErrorView.setVisibility(View.VISIBLE);
                } else {
                    codeErrorView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        findViewById(R.id.ll_disclaimer_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityOpenUrl.start(LoginActivity.this, "用户服务协议", UrlConstants.serviceUrl);
            }
        });
    }

    private void resetCountdown() {
        countdown = 60;
    }

    private void startCountdown() {
        // The count is set before the label is built below, so the label shows the full 60 seconds
        // at once.
        resetCountdown();
        // A tick still pending from an earlier countdown is dropped, so only one chain runs.
        countdownHandler.removeMessages(10001);
        countdownHandler.sendEmptyMessageDelayed(10001, 1000);
        getCodeButton.setEnabled(false);
        getCodeButton.setAlpha(0.4F);
        getCodeButton.setText("重新获取（" + countdown + "s）");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending ticks stops the handler from updating views of a destroyed activity and
        // releases its queued reference to this screen.
        countdownHandler.removeMessages(10001);
    }

    /**
     * Launches this screen from an existing activity, so no task flag is needed.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
