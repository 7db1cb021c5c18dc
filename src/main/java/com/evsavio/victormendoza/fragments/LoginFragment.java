/*
 * Email and password sign-in screen backed by Firebase Auth. onCreateView binds the views with
 * ButterKnife and wires the login button and the keyboard's done action to attemptLogin. It wires
 * the forgot-password row to a dialog that sends a reset email. attemptLogin requires the privacy
 * checkbox, shows a loading dialog, validates the fields and signs in. handleSignInResult then
 * dismisses the dialog, subscribes to messaging topics and reports "LOGIN" to the host. The host
 * must implement ItemActionListener.
 */
package com.evsavio.victormendoza.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evsavio.victormendoza.R;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;
import com.muddzdev.styleabletoast.StyleableToast;

import common.ItemActionListener;
import utils.PrefKeys;

import prefs.Preferences;

import dialogs.LoadingDialog;

import com.yarolegovich.lovelydialog.LovelyTextInputDialog;

public class LoginFragment extends BaseFragment {

    /**
     * Set in onAttach and cleared in onDetach; onLoginSuccess calls it.
     */
    public ItemActionListener listener;
    /**
     * Assigned in onCreateView; attemptLogin and handleSignInResult read it.
     */
    public FirebaseAuth auth;
    /**
     * Replaced by each showLoading call and dismissed either on a validation failure or in
     * handleSignInResult.
     */
    public LoadingDialog loadingDialog;
    public View rootView;
    // UI references.
    @BindView(R.id.email)
    EditText mEmailView;
    @BindView(R.id.password)
    EditText mPasswordView;
    @BindView(R.id.email_sign_in_button)
    RelativeLayout email_sign_in_button;
    @BindView(R.id.forgot_password)
    RelativeLayout forgot_password;
    @BindView(R.id.input_layout_password)
    TextInputLayout input_layout_password;
    @BindView(R.id.input_layout_email)
    TextInputLayout input_layout_email;
    @BindView(R.id.tv_protect_data)
    TextView tv_protect_data;
    @BindView(R.id.cb_protect_data)
    CheckBox cb_protect_data;

    /**
     * Used by the framework when it re-creates the fragment; the session is left as it is.
     */
    public LoginFragment() {
    }

    /**
     * Passing true signs out the current Firebase user when the fragment is built. Passing false
     * behaves like the empty constructor.
     */
    public LoginFragment(boolean logout) {

        if(logout){
            FirebaseAuth.getInstance().signOut();
        }
    }

    private void handleSignInResult(Task<AuthResult> completedTask) {
        // Dismissed first, whatever the outcome.
        loadingDialog.dismiss();
        if (completedTask.isSuccessful()) {
            // Stores an empty string under the reset key once sign-in succeeds.
            Preferences.putString(PrefKeys.loginResetKey,"");
            // Signed in successfully, show authenticated UI.
            FirebaseUser user = auth.getCurrentUser();
            // Subscribes to one topic named by the user's uid and to one shared topic.
            FirebaseMessaging.getInstance().subscribeToTopic(user.getUid());
            FirebaseMessaging.getInstance().subscribeToTopic("TOPIC_All");
            onLoginSuccess(user);
        } else {
            StyleableToast.makeText(getActivity(),
                    getString(R.string.str_try_again_error),Toast.LENGTH_LONG,R.style.mytoast).show();
            // Passing null makes onLoginSuccess do nothing, so the screen stays open after the
            // error toast.
            onLoginSuccess(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_login, container, false);
        // Fills the @BindView fields from rootView. It must run before the listeners below touch
        // those fields.
        ButterKnife.bind(this,rootView);
        email_sign_in_button.setOnClickListener(
                view -> onLoginClick(view)
        );
        mPasswordView.setOnEditorActionListener(
                (view, id, event) -> this.onEditorAction(view,id,event)
        );

        input_layout_email.setErrorTextAppearance(R.style.InputError_Purple);
        input_layout_password.setErrorTextAppearance(R.style.InputError_Purple);
        forgot_password.setOnClickListener(view -> showRecoveryDialog(view));
        tv_protect_data.setMovementMethod(LinkMovementMethod.getInstance());
        // Html.fromHtml turns markup in the string into spans, and LinkMovementMethod makes its
        // links clickable.
        tv_protect_data.setText(Html.fromHtml(getString(R.string.text_protect_data)));
        tv_protect_data.setLinkTextColor(Color.BLUE);
        auth=FirebaseAuth.getInstance();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without ItemActionListener fails at once with a RuntimeException.
        if (context instanceof ItemActionListener) {
            this.listener = (ItemActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    private void onLoginClick(View view){
        attemptLogin();
    }

    private boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // IME_NULL arrives when Enter is pressed. Returning true consumes the action so the
        // keyboard does not handle it again.
        if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
            attemptLogin();
            return true;
        }
        return false;
    }

    private void showRecoveryDialog(View view){
        new LovelyTextInputDialog(this.getActivity(), R.style.EditTextTintTheme)
                .setTopColorRes( R.color.colorAccent)
                .setTitle( R.string.recovery_password)
                .setMessage( getString( R.string.message_recovery))
                .setIcon(R.mipmap.ic_round_launcher)
                .setInputFilter(getString(R.string.field_correction),email-> isEmailAddress(email))
                .setInitialInput(mEmailView.getText().toString())
                .setConfirmButton( R.string.send, email -> this.sendPasswordReset(email))

                .show();
    }

    /**
     * Checks the address again before asking Firebase to send the email; the task's outcome is
     * toasted by onPasswordResetComplete.
     */
    public final void sendPasswordReset(String email){
        if(isValidEmail(email)){
            FirebaseAuth.getInstance().sendPasswordResetEmail(email).addOnCompleteListener(
                    task -> onPasswordResetComplete(task)
            );
        }else{
            StyleableToast.makeText(getActivity(),
                    getString(R.string.str_set_valid_email),Toast.LENGTH_LONG,R.style.mytoast).show();
        }
    }

    private void onPasswordResetComplete(Task<Void> task){
        if (task.isSuccessful()) {
            StyleableToast.makeText(getActivity(),
                    getString(R.string.test_your_email),Toast.LENGTH_LONG,R.style.mytoast).show();
        }else{
            StyleableToast.makeText(getActivity(),
                    getString(R.string.error_sending_recovery),Toast.LENGTH_LONG,R.style.mytoast).show();
        }
    }

    /**
     * Only looks for '@', so "a@" passes and "" fails; same test as isValidEmail.
     */
    public static boolean isEmailAddress(final String email)
    {
        return email.contains("@");
    }

    public final void attemptLogin() {
        // Checked before the loading dialog appears, so an unchecked box only shows a toast.
        if(!cb_protect_data.isChecked()){
            StyleableToast.makeText(getActivity(),
                    getString(R.string.text_toas_accept_privacy),Toast.LENGTH_LONG,R.style.mytoast)
                    .show();
            return;
        }
        // The dialog is shown before validation, so the cancel branch below must dismiss it.
        showLoading();
        mEmailView.setError(null);
        mPasswordView.setError(null);
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Email is checked after password, so when both fail, both errors are set but focus lands
        // on the email field.
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        }
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
            cancel = true;
        } else if (!isValidEmail(email)) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            focusView = mEmailView;
            cancel = true;
        }

        if (cancel) {
            loadingDialog.dismiss();
            focusView.requestFocus();
        } else {
            // Binding the listener to the activity means Play Services drops it when that activity
            // stops.
            auth.signInWithEmailAndPassword(email, password)
                    .addOnCompleteListener(getActivity(), task -> handleSignInResult(task));
        }
    }

    public final boolean isValidEmail(String email) {
        return email.contains("@");
    }

    public final void showLoading(){
        loadingDialog=new LoadingDialog(getActivity());
        loadingDialog.setMessage(getString( R.string.loading_login));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }
    /**
     * Only a non-null user sends "LOGIN" with a null payload to the host; the listener must still
     * be attached.
     */
    public final void onLoginSuccess(FirebaseUser user) {
        if(user!=null) {
            this.listener.onItemAction("LOGIN", null);
        }
    }
}
