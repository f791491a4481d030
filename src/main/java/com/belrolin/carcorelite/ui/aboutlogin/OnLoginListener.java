package com.belrolin.carcorelite.ui.aboutlogin;

/**
 * 登录回调(LoginAct.setOnLoginListener 仅保存，未调用任何方法)
 */
public interface OnLoginListener {
}
