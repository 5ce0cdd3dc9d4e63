package com.valnonor.sdk.domain;

/**
 * Slide answer of the server; Slide is one slide picture with the box action it jumps to.
 */
public class SlideResult {

    public static class Slide {
        private String slide_pic;
        private int jumpcode;

        public String getSlide_pic() {
            return slide_pic;
        }

        public int getJumpcode() {
            return jumpcode;
        }
    }
}
