// Stand-in for the line chart library's Easing: the easing options a chart animation can be given.
package com.library.linechartmodule.animators;

public class Easing {

    public enum EasingOption {
        Linear,
        EaseInOutSine
    }
}
