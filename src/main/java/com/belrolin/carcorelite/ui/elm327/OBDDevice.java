/*
 * Declares an empty public class with no fields or methods.
 */
package com.belrolin.carcorelite.ui.elm327;

public class OBDDevice {
}
