package com.kw.forminput;

/** Empty placeholder class. */
public final class UnusedPlaceholder {
}
