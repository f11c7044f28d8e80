/*
 * Login screen. onCreate binds the four form fields and prepares a progress dialog. The login
 * button shows that dialog and starts InfaValidateLoginTask on a new thread with the fields'
 * current text.
 */
package com.gardario.smarterstvbox.view.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardario.InfaValidateLoginTask;
import com.tsf.tsfbox.R;

/** The login form; InfaValidateLoginTask checks the account. */
public class LoginActivity extends AppCompatActivity {

    public ProgressDialog progressDialog;
    @BindView(R.id.et_account_name)
    public EditText et_account_name;
    @BindView(R.id.et_username)
    public EditText et_username;
    @BindView(R.id.et_password)
    public EditText et_password;
    @BindView(R.id.et_server_url)
    public EditText et_server_url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must follow setContentView, because ButterKnife finds the annotated views in the
        // inflated layout; until then the EditText fields are null.
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
    }

    @OnClick(R.id.bt_login)
    public void login() {
        // The dialog is shown before the thread starts, and nothing in this class hides it. The
        // tests wait for it to be hidden as the sign that the result arrived.
        progressDialog.show();
        new Thread(new InfaValidateLoginTask(this, et_account_name.getText().toString(),
                et_username.getText().toString(), et_password.getText().toString(),
                et_server_url.getText().toString())).start();
    }
}
