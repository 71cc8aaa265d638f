/*
 * Names the stages of a circle animation, from main-circle moves through the secondary circle and
 * side arcs to success or failure endings and the end of the whole animation.
 */
package com.syneno.blackandwhite.Animationcomponent.animator;

public enum AnimationState {

    /**
     * Main circle movement.
     */
    MAIN_CIRCLE_TRANSLATED_TOP,
    MAIN_CIRCLE_SCALED_DISAPPEAR,
    MAIN_CIRCLE_FILLED_TOP,
    MAIN_CIRCLE_DRAWN_TOP,
    MAIN_CIRCLE_TRANSLATED_CENTER,
    SECONDARY_CIRCLE_FINISHED,
    SIDE_ARCS_RESIZED_TOP,
    FINISHED_OK,
    FINISHED_FAILURE,

    /**
     * The whole animation finished.
     */
    ANIMATION_END;
}
