package com.j.velvatix;

/**
 * The attribute sets the custom views read, by view name (declared in res/values/attrs.xml).
 */
public final class ViewAttributes {

    public static final class Styleables {
        // index 0: the art drawable
        public static final int[] CircleArtImageContainerView = R.styleable.CircleArtImageContainerView;
        // index 0: the circle colour
        public static final int[] CircleColorizedImageButton = R.styleable.CircleColorizedImageButton;
    }
}
