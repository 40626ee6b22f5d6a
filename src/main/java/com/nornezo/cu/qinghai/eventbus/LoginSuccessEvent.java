package com.nornezo.cu.qinghai.eventbus;

/**
 * LoginSuccessEvent Event   登陆成功之后的 Event
 */
public class LoginSuccessEvent {
}
