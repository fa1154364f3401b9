/*
 * Declares a public class with no fields or methods.
 */
package com.lanletor.gxmaxtvboxapp;

public class DataBindingTriggerClass {
}
