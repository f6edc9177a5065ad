/*
 * Single-method callback that asks the implementer to change an image.
 */
package com.bribetor.androidnma.activityzhjy.mission;

public interface ImageChangeInterface {
   public void changeImage();
}
