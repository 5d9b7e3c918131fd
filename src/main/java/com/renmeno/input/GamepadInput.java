package com.renmeno.input;

/** GamepadInput input for player 1; keys arrive through TouchListener's key handling. */
public class GamepadInput extends InputDevice {
}
