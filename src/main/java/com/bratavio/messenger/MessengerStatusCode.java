package com.bratavio.messenger;

/**
 * The codes a MessengerStatus carries (package-info).
 */
public interface MessengerStatusCode {
    int OK = 1;

    int NO_INDEX = 2;

    int BAD_INDEX = 3;

    int NOT_DOWNLOADED = 4;
}
