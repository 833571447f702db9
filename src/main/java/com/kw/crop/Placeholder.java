package com.kw.crop;

/**
 * Placeholder class.
 */
public final class Placeholder {
}
