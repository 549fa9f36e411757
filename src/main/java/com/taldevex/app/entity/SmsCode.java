package com.taldevex.app.entity;

import java.io.Serializable;

/** 短信验证码: answer of sms.app. The code itself goes to the phone, so the app reads nothing from it. */
public class SmsCode implements Serializable {
    private static final long serialVersionUID = 1L;
}
