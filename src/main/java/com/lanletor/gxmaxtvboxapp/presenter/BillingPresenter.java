/*
 * Empty presenter class with no fields or methods.
 */
package com.lanletor.gxmaxtvboxapp.presenter;

public final class BillingPresenter {
}
