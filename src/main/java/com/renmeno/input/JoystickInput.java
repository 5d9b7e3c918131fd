package com.renmeno.input;

/** JoystickInput input for player 1; keys arrive through TouchListener's key handling. */
public class JoystickInput extends InputDevice {
}
