/*
 * Empty final class with no fields or methods.
 */
package com.belterio.update;

public final class EmptyHolder {
}
