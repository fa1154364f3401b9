/*
 * Declares an empty abstract class that adds no fields, methods or behavior.
 */
package com.lanletor.gxmaxtvboxapp.activity;

public abstract class ActivityPlaceholderP1 {}
