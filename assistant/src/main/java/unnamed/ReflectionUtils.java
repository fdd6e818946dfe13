/*
 * Static reflection helpers: a table of primitive classes, and a check that opens up public
 * members declared in package-private classes.
 */
package unnamed;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;

public abstract class ReflectionUtils {
    public static final Class<?>[] primitiveTypes = {
        byte.class,
        short.class,
        char.class,
        int.class,
        long.class,
        float.class,
        double.class
    };
    
    /**
     * Returns true only when it made the member accessible. A null or already accessible object
     * gives false, as does a member that is not public or whose declaring class is not
     * package-private; a SecurityException also gives false.
     */
    public static boolean makeAccessible(AccessibleObject o){
        if (o == null || o.isAccessible()){
            return false;
        }
        
        // The cast assumes a Field, Method or Constructor; any other AccessibleObject would throw
        // ClassCastException here.
        Member member = (Member) o;
        if (!o.isAccessible()
                    && Modifier.isPublic(member.getModifiers())
                    && isPackagePrivate(member.getDeclaringClass().getModifiers())){
            try {
                o.setAccessible(true);
                return true;
            } catch (SecurityException ignored) {
            }
        }
        return false;
    }
    
    public static boolean isPackagePrivate(int modifiers) {
        // Package-private means none of the public, private or protected bits is set.
        return Modifier.isPublic(modifiers) || Modifier.isPrivate(modifiers) || Modifier.isProtected(modifiers) ? false : true;
    }
}
