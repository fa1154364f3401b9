package com.lanletor.gxmaxtvboxapp.callback;

/**
 * Gson model of the panel's last-updated times; nothing reads its members.
 */
public final class GetLastUpdatedTimeCallback {
}
