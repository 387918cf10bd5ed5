/*
 * Holds the app-specific C2D_MESSAGE permission name as a string constant.
 */
package ifex.www.agnaindia.com.ifex;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="ifex.www.agnaindia.com.ifex.permission.C2D_MESSAGE";
    }
}
