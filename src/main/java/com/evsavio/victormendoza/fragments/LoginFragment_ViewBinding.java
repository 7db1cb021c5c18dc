/*
 * Links LoginFragment's annotated fields to the views in its inflated layout, and clears them on
 * unbind. The constructor looks up each required view by id with a type check. unbind nulls the
 * same fields and marks the binding as cleared.
 */
package com.evsavio.victormendoza.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evsavio.victormendoza.R;
import com.google.android.material.textfield.TextInputLayout;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * Kept until unbind, where null marks the binding as cleared.
   */
  public LoginFragment target;

  @UiThread
  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong view type throws, and the quoted name
    // identifies the field in the error.
    target.email_sign_in_button = Utils.findRequiredViewAsType(source, R.id.email_sign_in_button, "field 'email_sign_in_button'", RelativeLayout.class);
    target.mEmailView = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmailView'", EditText.class);
    target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPasswordView'", EditText.class);
    target.forgot_password = Utils.findRequiredViewAsType(source, R.id.forgot_password, "field 'forgot_password'", RelativeLayout.class);
    target.input_layout_password = Utils.findRequiredViewAsType(source, R.id.input_layout_password, "field 'input_layout_password'", TextInputLayout.class);
    target.input_layout_email = Utils.findRequiredViewAsType(source, R.id.input_layout_email, "field 'input_layout_email'", TextInputLayout.class);
    target.tv_protect_data = Utils.findRequiredViewAsType(source, R.id.tv_protect_data, "field 'tv_protect_data'", TextView.class);
    target.cb_protect_data = Utils.findRequiredViewAsType(source, R.id.cb_protect_data, "field 'cb_protect_data'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // A second call to unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference so the fragment no longer holds views once its view is gone.
    target.email_sign_in_button = null;
    target.mEmailView = null;
    target.mPasswordView = null;
    target.forgot_password = null;
    target.input_layout_password = null;
    target.input_layout_email = null;
    target.tv_protect_data = null;
    target.cb_protect_data = null;
  }
}
