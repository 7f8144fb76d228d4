package com.brisania.blackpinkjennie.utils;

import java.io.IOException;

public class NetworkUtility {

    /**
     * True for the failures a network brings (timeouts, refused or dropped connections, unknown
     * hosts), false for anything else.
     */
    public static boolean isKnownException(Throwable t) {
        return t instanceof IOException;
    }
}
