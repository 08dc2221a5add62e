/*
 * A single global int that any caller shares, starting at 0.
 */
package com.selbedor.anatomyposition.util;

public class AppState {
    public static int state = 0;
}
