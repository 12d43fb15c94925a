/*
 * Adds and removes observers, accepted as any Object, on a subject.
 */
package com.telvoza.helpers;

public interface DRSubject {
    void register(Object observer);

    void unregister(Object observer);
}
