/*
 * Callback that hands a produced value of type T to its consumer.
 */
package com.samsung.image.loader;

public interface Receiver<T> {
    void receive(T t);
}
