/*
 * Provides factory methods for 500 ms slide animations used to show or hide views. Every offset is
 * relative to the view's own size, so 1.0 means one full width or height. Each call returns a new
 * instance, which lets callers run the animations on different views at once.
 */
package com.belrolin.carcorelite.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationHelp {
    /**
     * Moves the view up by its full height, from its resting place to just above it.
     */
    public static TranslateAnimation getTopToHide(){
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }

    /**
     * Reverse of getTopToHide: starts one full height above and slides down into place.
     */
    public static TranslateAnimation getTopToShow(){
        TranslateAnimation mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);
        return mShowAction;
    }

    /**
     * Starts at position times the view's height; for example, -0.5 begins half a height above and
     * 1.0 begins one height below.
     */
    public static TranslateAnimation getTopToShow(float position){
        TranslateAnimation mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, position,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);
        return mShowAction;
    }


    /**
     * Starts one full height below its resting place and slides up into it.
     */
    public static TranslateAnimation getBottomToShow(){
        TranslateAnimation mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);
        return mShowAction;
    }

    /**
     * Slides down from its resting place until it sits one full height below.
     */
    public static TranslateAnimation getBottomToHide(){
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }

    /**
     * X goes from 0 to -1, so despite the name the view slides left by its full width.
     */
    public static TranslateAnimation getRightToHide(){
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }

    /**
     * Starts one full width to the left and slides right into place, the reverse of
     * getRightToHide.
     */
    public static TranslateAnimation getRightToShow(){
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }

    /**
     * Slides down by only 0.8 of its height, leaving the top fifth of the view in its original
     * area.
     */
    public static TranslateAnimation getNearByBottomToHide(){
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.8f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }

    /**
     * Starts 0.7 of its height below, which does not match the 0.8 used by getNearByBottomToHide.
     */
    public static TranslateAnimation getNearByBottomToShow(){
        TranslateAnimation mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.7f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);
        return mShowAction;
    }

}
