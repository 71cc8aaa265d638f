/*
 * An unchecked exception type that adds nothing to RuntimeException except its own class.
 */
package com.syneno.blackandwhite.Animationcomponent.exception;

public class NullStateListenerException extends RuntimeException {
}
