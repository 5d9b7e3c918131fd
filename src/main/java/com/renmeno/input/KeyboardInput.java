package com.renmeno.input;

/** KeyboardInput input for player 1; keys arrive through TouchListener's key handling. */
public class KeyboardInput extends InputDevice {
}
