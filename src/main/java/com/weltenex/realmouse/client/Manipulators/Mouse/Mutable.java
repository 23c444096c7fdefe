package com.weltenex.realmouse.client.Manipulators.Mouse;

/**
 * Holds a value that a callee can replace, so a method can hand a second result back.
 */
class Mutable<T> {
    private T _value;

    public Mutable(T value) {
        _value = value;
    }

    public T get() {
        return _value;
    }

    public void set(T value) {
        _value = value;
    }
}
