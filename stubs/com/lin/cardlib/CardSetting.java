/*
 * Stand-in for the card stack library's configuration (the library is not served): how many
 * cards show and how much smaller each lower card is.
 */
package com.lin.cardlib;

public class CardSetting {
    public int showCount = 3;
    public float scaleGap = 0.1f;
}
