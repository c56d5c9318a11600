/*
 * Declares an empty public class with no members.
 */
package updater;

public class ThreadUpdate {
    
}
