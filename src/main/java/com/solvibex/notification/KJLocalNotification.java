/*
 * An empty public class with no fields, constructors or methods of its own.
 */
package com.solvibex.notification;

public class KJLocalNotification {
}
