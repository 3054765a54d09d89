/*
 * Eager singleton with checks for phone, password and captcha input. On the first rule that fails,
 * each check shows a short Toast and returns false, so a caller can stop at the first false.
 */
package com.valrira.pmlearning.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** 表单校验，不通过时弹出提示并返回 false */
public class FormValidator {

    private static final FormValidator INSTANCE = new FormValidator();

    private FormValidator() {
    }

    public static FormValidator getInstance() {
        return INSTANCE;
    }

    public boolean validatePhone(String phone, Context context) {
        if (TextUtils.isEmpty(phone)) {
            return fail(context, "请输入手机号");
        }
        // matches tests the whole string: a 1 followed by exactly ten digits, 11 in all. "12345"
        // or a 12-digit number fails.
        if (!phone.matches("1\\d{10}")) {
            return fail(context, "手机号格式不正确");
        }
        return true;
    }

    public boolean validatePassword(String password, Context context) {
        if (TextUtils.isEmpty(password)) {
            return fail(context, "请输入密码");
        }
        // Bounds are inclusive: 6 and 20 characters pass, while 5 or 21 fail.
        if (password.length() < 6 || password.length() > 20) {
            return fail(context, "密码长度为6-20位");
        }
        return true;
    }

    public boolean validateCaptcha(String captcha, Context context) {
        if (TextUtils.isEmpty(captcha)) {
            return fail(context, "请输入验证码");
        }
        return true;
    }

    private boolean fail(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        return false;
    }
}
