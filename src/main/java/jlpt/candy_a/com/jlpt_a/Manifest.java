/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package jlpt.candy_a.com.jlpt_a;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jlpt.candy_a.com.jlpt_a.permission.C2D_MESSAGE";
    }
}
