package com.lanletor.gxmaxtvboxapp.callback;

/**
 * Gson model of the client activation response; nothing reads its members.
 */
public final class ActivationClientCallBack {
}
