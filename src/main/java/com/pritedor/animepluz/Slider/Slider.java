package com.pritedor.animepluz.Slider;

/**
 * Holds no members or behaviour.
 */
public class Slider {
}
