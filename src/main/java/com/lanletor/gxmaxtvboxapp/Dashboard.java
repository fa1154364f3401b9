/*
 * Declares a final class with no members, so it cannot be subclassed.
 */
package com.lanletor.gxmaxtvboxapp;

public final class Dashboard {
}
