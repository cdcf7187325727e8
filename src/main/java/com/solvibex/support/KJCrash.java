/*
 * Declares an empty public class with no fields or methods.
 */
package com.solvibex.support;

public class KJCrash {

}
