package com.renmeno.input;

/** Net play over a WLAN: the same key exchange as over a hotspot. */
public class JoystickInput extends GamepadInput {
}
