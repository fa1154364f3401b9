package com.lanletor.gxmaxtvboxapp.pojo;

/**
 * The "data" of the billing response; nothing reads its members.
 */
public final class BillingUpdateDevicesPojo {
}
